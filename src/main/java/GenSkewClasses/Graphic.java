/*
 * Draws one skew table from DNA.getSkew as a chart. The window skew is drawn in blue against a
 * left-hand value range and the cumulative skew in red against a right-hand range, with a dashed
 * green line at the origin row, a title and a legend. One draw routine serves both paintComponent,
 * at the panel's current size, and writeImage, at a requested pixel size, so the screen and the
 * saved file share one layout. range and scale read the shared skewdata table by column: 1 for the
 * skew and 2 for the cumulative skew.
 */
package GenSkewClasses;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Panel that plots the skew and the cumulative skew against the sequence position.
 */
public class Graphic extends JPanel {

    //  Space between the plot area and the panel border
    private static final int MARGIN_LEFT = 70, MARGIN_RIGHT = 70, MARGIN_TOP = 40, MARGIN_BOTTOM = 60;

    //  Skew data: rows {position, skew, cumulative skew}, then {origin} and {terminus}
    private double[][] skewdata;
    //  Label of the plotted skew, such as (G-C)/(G+C)
    private String skew_label;
    //  Title above the plot
    private String title;


    /**
     * Creates a plot of skew data.
     *
     * @param skewdata the skew data from DNA.getSkew
     * @param nucl1 the first symbol of the skew
     * @param nucl2 the second symbol of the skew
     * @param title the title above the plot
     */
    public Graphic(double[][] skewdata, char nucl1, char nucl2, String title) {
        this.skewdata = skewdata;
        // Built from the two symbols, so G and C give (G-C)/(G+C). The label is reused in both
        // curve legend entries.
        this.skew_label = "(" + nucl1 + "-" + nucl2 + ")/(" + nucl1 + "+" + nucl2 + ")";
        this.title = title;
        setBackground(Color.WHITE);
    }


    /**
     * Paints the plot into the panel.
     *
     * @param g the graphics context of the panel
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        draw((Graphics2D) g, getWidth(), getHeight());
    }


    /**
     * Writes the plot into an image file.
     *
     * @param file the image file
     * @param image_type the image format, jpg or png
     * @param width the width of the image
     * @param height the height of the image
     * @throws IOException if the file cannot be written
     */
    public void writeImage(File file, String image_type, int width, int height) throws IOException {
        //  An image without alpha channel, which JPG needs
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        draw(g, width, height);
        g.dispose();
        // ImageIO.write returns false rather than throwing when no writer handles the format name,
        // so that case is turned into an exception here.
        if (!ImageIO.write(image, image_type, file))
            throw new IOException("No writer for image type " + image_type);
    }


    /**
     * Draws title, axes, legend, the skew, the cumulative skew and the origin estimate.
     *
     * @param g the graphics context to draw on
     * @param width the width of the drawing area
     * @param height the height of the drawing area
     */
    private void draw(Graphics2D g, int width, int height) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A new TYPE_INT_RGB image starts black, so the background is filled explicitly instead of
        // relying on the panel.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        // Captured before the bold title font is set, so the tick and range labels are measured
        // with the earlier font.
        FontMetrics metrics = g.getFontMetrics();
        // Clamped to at least 1, so a drawing area smaller than the margins still gives positive
        // sizes to drawRect and the scaling.
        int plot_width = Math.max(1, width - MARGIN_LEFT - MARGIN_RIGHT);
        int plot_height = Math.max(1, height - MARGIN_TOP - MARGIN_BOTTOM);
        int bottom = MARGIN_TOP + plot_height;

        //  Title
        g.setColor(Color.BLACK);
        g.setFont(g.getFont().deriveFont(Font.BOLD));
        // Centered horizontally by the bold width and placed around the middle of the top margin.
        g.drawString(title, (width - g.getFontMetrics().stringWidth(title)) / 2, MARGIN_TOP / 2 + metrics.getAscent() / 2);
        g.setFont(g.getFont().deriveFont(Font.PLAIN));
        //  Axes
        g.drawRect(MARGIN_LEFT, MARGIN_TOP, plot_width, plot_height);

        //  The rows before the last two are windows; the initial single empty row has none
        int windows = skewdata.length - 2;
        // The title and frame are already drawn, so a table without windows still shows an empty
        // chart.
        if (windows < 1)
            return;
        double position_min = skewdata[0][0];
        // At least 1, so a single window, whose first and last positions are the same, does not
        // cause a division by zero.
        double position_span = Math.max(1, skewdata[windows - 1][0] - position_min);
        double[] skew_range = range(1, windows);
        double[] cumulative_range = range(2, windows);

        //  Position ticks
        for (int tick = 0; tick <= 4; tick++) {
            // Multiplying before dividing keeps integer precision: with a plot width of 500, tick
            // 1 lands 125 pixels in.
            int x = MARGIN_LEFT + plot_width * tick / 4;
            // The labels split the position span into quarters. For starts 1 to 4996, the middle
            // label is round(1 + 4995 * 2 / 4) = round(2498.5) = 2499.
            String label = "" + Math.round(position_min + position_span * tick / 4);
            g.drawLine(x, bottom, x, bottom + 4);
            g.drawString(label, x - metrics.stringWidth(label) / 2, bottom + 4 + metrics.getAscent());
        }
        //  Value ranges: skew on the left, cumulative skew on the right
        g.setColor(Color.BLUE);
        // Right-aligned 4 pixels left of the frame, with the highest value at the top edge and the
        // lowest at the bottom edge.
        g.drawString(format(skew_range[1]), MARGIN_LEFT - 4 - metrics.stringWidth(format(skew_range[1])), MARGIN_TOP + metrics.getAscent());
        g.drawString(format(skew_range[0]), MARGIN_LEFT - 4 - metrics.stringWidth(format(skew_range[0])), bottom);
        g.setColor(Color.RED);
        g.drawString(format(cumulative_range[1]), MARGIN_LEFT + plot_width + 4, MARGIN_TOP + metrics.getAscent());
        g.drawString(format(cumulative_range[0]), MARGIN_LEFT + plot_width + 4, bottom);

        //  Curves, each scaled to the plot area
        int[] x = new int[windows];
        for (int window = 0; window < windows; window++)
            x[window] = MARGIN_LEFT + (int) Math.round((skewdata[window][0] - position_min) / position_span * plot_width);
        g.setColor(Color.BLUE);
        g.drawPolyline(x, scale(1, windows, skew_range, bottom, plot_height), windows);
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(2));
        g.drawPolyline(x, scale(2, windows, cumulative_range, bottom, plot_height), windows);

        //  Origin estimate
        double origin = skewdata[windows][0];
        // Uses the same mapping as the curves, so the line falls on the point of the origin
        // window.
        int origin_x = MARGIN_LEFT + (int) Math.round((origin - position_min) / position_span * plot_width);
        g.setColor(new Color(0, 150, 0));
        g.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 5, 5 }, 0));
        g.drawLine(origin_x, MARGIN_TOP, origin_x, bottom);
        // Restores the solid 2-pixel stroke so that the legend lines are not dashed.
        g.setStroke(new BasicStroke(2));

        //  Legend below the position ticks
        int legend_y = bottom + 8 + 2 * metrics.getHeight();
        int legend_x = MARGIN_LEFT;
        String[] legend = { skew_label, "cumulative " + skew_label, "oriC " + Math.round(origin) };
        Color[] colors = { Color.BLUE, Color.RED, new Color(0, 150, 0) };
        for (int entry = 0; entry < legend.length; entry++) {
            g.setColor(colors[entry]);
            g.drawLine(legend_x, legend_y - metrics.getAscent() / 2, legend_x + 20, legend_y - metrics.getAscent() / 2);
            g.setColor(Color.BLACK);
            g.drawString(legend[entry], legend_x + 25, legend_y);
            // Advances past the 20-pixel sample line, the 5-pixel gap, the text and another 20
            // pixels of spacing.
            legend_x += 45 + metrics.stringWidth(legend[entry]);
        }
    }


    /**
     * Finds the lowest and highest value of a column over the windows.
     *
     * @param column the column of the skew data
     * @param windows the number of window rows
     * @return double[] the lowest and the highest value
     */
    private double[] range(int column, int windows) {
        // Starts from row 0, so there must be at least one window; draw checks this before
        // calling.
        double[] range = { skewdata[0][column], skewdata[0][column] };
        for (int window = 1; window < windows; window++) {
            range[0] = Math.min(range[0], skewdata[window][column]);
            range[1] = Math.max(range[1], skewdata[window][column]);
        }
        return range;
    }


    /**
     * Scales a column over the windows to vertical positions in the plot area.
     *
     * @param column the column of the skew data
     * @param windows the number of window rows
     * @param range the lowest and highest value of the column
     * @param bottom the vertical position of the bottom of the plot area
     * @param plot_height the height of the plot area
     * @return int[] the vertical position of each window
     */
    private int[] scale(int column, int windows, double[] range, int bottom, int plot_height) {
        // A flat column uses a span of 1, so every point sits on the bottom edge instead of
        // dividing by zero.
        double span = (range[1] > range[0]) ? range[1] - range[0] : 1;
        int[] y = new int[windows];
        for (int window = 0; window < windows; window++)
            y[window] = bottom - (int) Math.round((skewdata[window][column] - range[0]) / span * plot_height);
        return y;
    }


    /**
     * Formats a value with three decimals.
     *
     * @param value the value
     * @return String the formatted value
     */
    private String format(double value) {
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.3f", value);
    }
}
