/*
 * Each test starts from a fresh copy of the test file. The tests check the status line, the
 * default and clamped tool bar values, the origin estimate and its manual override, the error
 * dialogs for bad input, and the saved rotated FASTA and skew text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/**
 * Opening a sequence, the tool bar parameters, and saving the sequence and the skew data.
 */
public class SequenceTest extends GuiDriver {

    @Before
    public void openSequence() throws Exception {
        open(sequenceFile());
    }


    /**
     * Types a value into a tool bar field and waits for the recomputation.
     *
     */
    static void type(JFormattedTextField field, String text) throws Exception {
        // commitEdit makes the typed text the field's value at once, as leaving the field would.
        recompute(() -> onEdt(() -> { field.setText(text); field.commitEdit(); return null; }));
    }


    /**
     * Returns the value of a tool bar field.
     *
     */
    static int value(JFormattedTextField field) throws Exception {
        return onEdt(() -> ((Number) field.getValue()).intValue());
    }


    @Test
    public void openReadsFirstRecordAndEstimatesOrigin() throws Exception {
        // Both halves are half G or C (ACCT and aggt), so the content is 2500 of 5000.
        assertEquals("ID: seq1   Desc: Test sequence one   Length: 5000   GC-Content: 50.0%", app.statusbar_label.getText());
        //  The cumulative GC skew is lowest at the last window of the C-rich part
        assertEquals(2996, value(app.origin_field));
        assertEquals(5, value(app.stepsize_field));
        assertEquals(5, value(app.windowsize_field));
        assertTrue(item("File", "Save plot as image").isEnabled() && item("File", "Save sequence...").isEnabled());
        assertTrue(app.origin_field.isEnabled());
    }


    @Test
    public void invalidCharacterAndMissingFileAreReported() throws Exception {
        String before = app.statusbar_label.getText();
        clickLater(item("File", "Open..."));
        choose(write("bad.fa", ">bad\nACGT*ACGT\n"));
        JDialog error = window(JDialog.class, "Sequence error");
        assertEquals("Invalid sequence character found: *", find(error, JOptionPane.class, pane -> true).getMessage());
        press(error, "OK");
        // A rejected file leaves the previously loaded sequence in the status line.
        waitFor(() -> before.equals(app.statusbar_label.getText()));

        clickLater(item("File", "Open..."));
        choose(newFile("missing.fa"));
        press(window(JDialog.class, "File not found error"), "OK");
        waitFor(() -> "No file opened.".equals(app.statusbar_label.getText()));
    }


    @Test
    public void windowAndStepSizeAreClampedAndRecomputed() throws Exception {
        type(app.windowsize_field, "500");
        type(app.stepsize_field, "99999");
        // 500 is lowered to 100, and 99999 to 4999, one less than the length of 5000.
        assertEquals(100, value(app.windowsize_field));
        assertEquals(4999, value(app.stepsize_field));
        // The displayed table must equal a direct G-versus-C computation with the clamped values.
        assertTrue(Arrays.deepEquals(app.infile_dna.getSkew(4999, 100, 2, 1), app.infile_skewdata));

        //  Below 1000 symbols, length/1000 is 0: the step size stays at least 1
        open(write("short.fa", ">short\n" + SEQUENCE.substring(0, 500)));
        type(app.stepsize_field, "0");
        assertEquals(1, value(app.stepsize_field));
        // 500 windows of step 1, plus the origin and terminus rows.
        assertEquals(502, app.infile_skewdata.length);
    }


    @Test
    public void typedOriginIsClampedAndKeptUntilNextFile() throws Exception {
        onEdt(() -> { app.origin_field.setText("99999"); app.origin_field.commitEdit(); return null; });
        // The typed origin is lowered to the length of 5000 and marked yellow. Changing the window
        // keeps it, while opening a file restores the estimate and the white background.
        assertEquals(5000, value(app.origin_field));
        assertEquals(Color.YELLOW, app.origin_field.getBackground());
        type(app.windowsize_field, "10");
        assertEquals(5000, value(app.origin_field));
        open(sequenceFile());
        assertEquals(2996, value(app.origin_field));
        assertEquals(Color.WHITE, app.origin_field.getBackground());
    }


    @Test
    public void saveSequenceWritesRotatedFasta() throws Exception {
        File file = newFile("rotated.fa");
        save(item("File", "Save sequence..."), file, file);
        // Matches get_seq_rearranged(2996): index 2995 onward, then the first 2995 symbols, with
        // case kept.
        String rotated = SEQUENCE.substring(2995) + SEQUENCE.substring(0, 2995);
        StringBuilder expected = new StringBuilder(">seq1|2996 Test sequence one\n");
        // 70 symbols per line with no newline after the last: 5000 symbols give 71 full lines and
        // one line of 30.
        for (int position = 0; position < rotated.length(); position += 70)
            expected.append(rotated, position, Math.min(position + 70, rotated.length())).append(position + 70 < rotated.length() ? "\n" : "");
        assertEquals(expected.toString(), new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
    }


    @Test
    public void savePlotAsTextWritesWindows() throws Exception {
        File file = newFile("skew.txt");
        save(item("File", "Save plot as text..."), file, file);
        List<String> lines = Files.readAllLines(file.toPath());
        // 5000 / 5 = 1000 windows, followed by the oriC and terC lines.
        assertEquals(1002, lines.size());
        assertEquals("1\t-1.0\t-1.0", lines.get(0));
        assertEquals("3001\t1.0\t-599.0", lines.get(600));
        assertEquals("oriC\t2996", lines.get(1000));
        // The running sum is highest at -1 in the first window, so the terminus is position 1.
        assertEquals("terC\t1", lines.get(1001));
    }
}
