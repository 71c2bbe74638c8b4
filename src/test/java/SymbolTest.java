/*
 * Checks that choosing skew symbols recomputes the plot, and that reopening the same file keeps
 * the symbols the lists show. Each change goes through recompute. The plot title and
 * app.infile_skewdata are then compared with a direct call to app.infile_dna.getSkew.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * Choosing the symbols of the skew, also across opening a file again.
 */
public class SymbolTest extends GuiDriver {

    @Test
    public void symbolsRecomputeAndStayAsShownAfterReopen() throws Exception {
        open(sequenceFile());
        JComboBox<?> symbol1 = find(frame, JComboBox.class, list -> true);
        JComboBox<?> symbol2 = find(frame, JComboBox.class, list -> list != symbol1);
        // Index 0 of the first list is A, and the expected AC title shows that the second list
        // holds C at this point.
        recompute(() -> onEdt(() -> { symbol1.setSelectedIndex(0); return null; }));
        assertEquals("AC-skew plot for sequence ID: seq1 Desc: Test sequence one", title());
        // The last two getSkew arguments are the list indices of the chosen symbols, here 0 for A
        // and 1 for C.
        assertTrue(Arrays.deepEquals(app.infile_dna.getSkew(5, 5, 0, 1), app.infile_skewdata));

        //  Opening again keeps the symbols that the lists show
        open(sequenceFile());
        assertEquals("A", symbol1.getSelectedItem());
        assertEquals("C", symbol2.getSelectedItem());
        assertEquals("AC-skew plot for sequence ID: seq1 Desc: Test sequence one", title());
        assertTrue(Arrays.deepEquals(app.infile_dna.getSkew(5, 5, 0, 1), app.infile_skewdata));

        //  The same symbol twice switches Symbol 2 to the complement
        recompute(() -> onEdt(() -> { symbol2.setSelectedIndex(0); return null; }));
        assertEquals("T", symbol2.getSelectedItem());
        assertTrue(title().startsWith("AT-skew plot"));
        // T sits at index 3 of the list, so the expected data now uses symbols 0 and 3.
        assertTrue(Arrays.deepEquals(app.infile_dna.getSkew(5, 5, 0, 3), app.infile_skewdata));
    }
}
