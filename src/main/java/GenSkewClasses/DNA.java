/*
 * Holds a named nucleotide sequence and derives the GC content, windowed two-symbol skews with
 * their running sum, a text dump of that skew table, and a copy rotated to a chosen start. getSkew
 * builds the table that writeSkewData prints, and the table's origin row is what
 * get_seq_rearranged takes as its start. Counting always runs on an uppercased copy, so letter
 * case never changes a result, while the rotated copy keeps the stored case.
 */
package GenSkewClasses;

/**
 * A DNA sequence with its name, and the skew computations on it.
 */
public class DNA {

    //  Symbols in the order of the indices used by getSkew
    private static final String symbols = "ACGT";

    //  Identifier of the sequence
    private String id;
    //  Description of the sequence
    private String description;
    //  Symbols of the sequence
    private StringBuffer sequence;


    /**
     * Creates a sequence with identifier and description.
     *
     * @param id the identifier of the sequence
     * @param description the description of the sequence
     * @param sequence the symbols of the sequence
     */
    public DNA(String id, String description, StringBuffer sequence) {
        this.id = id;
        this.description = description;
        this.sequence = sequence;
    }


    /**
     * Returns the identifier of the sequence.
     *
     * @return String the identifier
     */
    public String get_id() {
        return id;
    }


    /**
     * Returns the description of the sequence.
     *
     * @return String the description
     */
    public String get_description() {
        return description;
    }


    /**
     * Returns the number of symbols in the sequence.
     *
     * @return int the sequence length
     */
    public int get_seq_length() {
        return sequence.length();
    }


    /**
     * Computes the fraction of G and C symbols in the sequence.
     *
     * @return double the GC content between 0 and 1
     */
    public double get_gc_content() {
        // Lowercase g and c count too, because the comparison runs on an uppercased copy.
        String upper = sequence.toString().toUpperCase();
        int gc = 0;
        for (int position = 0; position < upper.length(); position++)
            if ((upper.charAt(position) == 'G') || (upper.charAt(position) == 'C'))
                ++gc;
        //  An empty sequence has no GC content
        return upper.length() == 0 ? 0 : (double) gc / upper.length();
    }


    /**
     * Computes the skew (n1 - n2) / (n1 + n2) of two symbols in windows along the
     * circular sequence, its cumulative sum, and the origin and terminus estimates.
     *
     * @param stepsize the number of symbols between the starts of two windows
     * @param windowsize the number of symbols in a window
     * @param nucl1 index of the first symbol in A, C, G, T
     * @param nucl2 index of the second symbol in A, C, G, T
     * @return double[][] a row {position, skew, cumulative skew} per window, then the
     *         row {origin} at the lowest and the row {terminus} at the highest cumulative skew
     */
    public double[][] getSkew(int stepsize, int windowsize, int nucl1, int nucl2) {
        String upper = sequence.toString().toUpperCase();
        int length = upper.length();
        char symbol1 = symbols.charAt(nucl1);
        char symbol2 = symbols.charAt(nucl2);
        //  A window starts every stepsize symbols from the first
        int windows = (length + stepsize - 1) / stepsize;
        // Two extra rows follow the windows for the origin and the terminus. An empty sequence
        // gets no windows, and both of those rows hold 1.
        double[][] skewdata = new double[windows + 2][];
        double cumulative = 0;
        // Both start at window 0 and move only on a strictly lower or higher sum, so on a tie the
        // earliest window is kept.
        int lowest = 0, highest = 0;
        for (int window = 0; window < windows; window++) {
            int start = window * stepsize;
            int count1 = 0, count2 = 0;
            //  Windows past the end go on at the start of the circular sequence
            for (int offset = 0; offset < windowsize; offset++) {
                char symbol = upper.charAt((start + offset) % length);
                // symbol1 is checked first, so if both indices name the same symbol, every match
                // goes to count1.
                if (symbol == symbol1)
                    ++count1;
                else if (symbol == symbol2)
                    ++count2;
            }
            // The skew is 0 when the window holds neither symbol. Otherwise it lies between -1 and
            // 1: one G and two C in a G-versus-C window give (1 - 2) / 3.
            double skew = (count1 + count2 == 0) ? 0 : (double) (count1 - count2) / (count1 + count2);
            cumulative += skew;
            // The position is the 1-based start of the window, so window 1 with step 2 reports 3.
            skewdata[window] = new double[] { start + 1, skew, cumulative };
            if (cumulative < skewdata[lowest][2])
                lowest = window;
            if (cumulative > skewdata[highest][2])
                highest = window;
        }
        //  Origin and terminus as 1-based positions of their windows
        skewdata[windows] = new double[] { lowest * stepsize + 1 };
        skewdata[windows + 1] = new double[] { highest * stepsize + 1 };
        return skewdata;
    }


    /**
     * Writes skew data as tab-separated text: position, skew and cumulative skew
     * of each window, then the origin and terminus estimates.
     *
     * @param skewdata the skew data from getSkew
     * @return StringBuffer the text
     */
    public StringBuffer writeSkewData(double[][] skewdata) {
        StringBuffer text = new StringBuffer();
        // The last two rows are the origin and the terminus, which are printed separately below.
        for (int window = 0; window < skewdata.length - 2; window++)
            text.append((long) skewdata[window][0] + "\t" + skewdata[window][1] + "\t" + skewdata[window][2] + "\n");
        text.append("oriC\t" + (long) skewdata[skewdata.length - 2][0] + "\n");
        text.append("terC\t" + (long) skewdata[skewdata.length - 1][0] + "\n");
        return text;
    }


    /**
     * Rotates the sequence to start at the origin.
     *
     * @param origin the 1-based position of the new first symbol
     * @return StringBuffer the symbols from origin on, followed by the symbols before it
     */
    public StringBuffer get_seq_rearranged(int origin) {
        // Origin 1 returns the whole sequence, and origin 3 on ACGTA gives GTA followed by AC. An
        // origin outside 1 to length + 1 makes substring throw.
        return new StringBuffer(sequence.substring(origin - 1)).append(sequence.substring(0, origin - 1));
    }
}
