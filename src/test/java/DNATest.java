/*
 * Checks getSkew on a five-symbol mixed-case sequence: windows that wrap around, case-insensitive
 * counting, the terminus on a tie, and zero skew for windows that lack both symbols.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import GenSkewClasses.DNA;

/**
 * The skew rules that every plot, the oriC estimate and the text output rest on.
 */
public class DNATest {

    @Test
    public void windowsWrapAroundCountAnyCaseAndGiveZeroWithoutSymbols() {
        DNA dna = new DNA("x", "", new StringBuffer("ggCCa"));
        //  G versus C in windows of 3 every 2 symbols: ggC, CCa, agg (past the end)
        double[][] skew = dna.getSkew(2, 3, 2, 1);
        // Three windows, (5 + 1) / 2, plus the origin and terminus rows.
        assertEquals(5, skew.length);
        assertArrayEquals(new double[] { 1, 1.0 / 3, 1.0 / 3 }, skew[0], 1e-9);
        assertArrayEquals(new double[] { 3, -1, -2.0 / 3 }, skew[1], 1e-9);
        assertArrayEquals(new double[] { 5, 1, 1.0 / 3 }, skew[2], 1e-9);
        //  Origin at the lowest, terminus at the first highest cumulative skew
        assertEquals(3, skew[3][0], 0);
        // The cumulative value 1/3 recurs at the third window, but the strict comparison keeps the
        // first window.
        assertEquals(1, skew[4][0], 0);
        //  T versus A: windows without either symbol have skew 0
        assertEquals(0, dna.getSkew(1, 1, 3, 0)[0][1], 0);
    }
}
