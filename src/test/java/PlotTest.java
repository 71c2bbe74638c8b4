/*
 * Checks that opening a file puts a new Graphic with the expected title in the window. It also
 * checks that saved images have the set resolution, that an existing image is replaced only after
 * confirmation, and how the resolution dialog clamps or rejects input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

import GenSkewClasses.Graphic;

/**
 * The plot in the window and its saving as JPG and PNG images.
 */
public class PlotTest extends GuiDriver {

    /**
     * Enters a resolution through File > Save plot as image > Set resolution...
     *
     */
    static void setResolution(String text) throws Exception {
        clickLater(item("File", "Save plot as image", "Set resolution..."));
        JDialog dialog = window(JDialog.class, "Set output resolution");
        onEdt(() -> { find(dialog, JTextField.class, field -> true).setText(text); return null; });
        press(dialog, "OK");
        // Waiting for the dialog to close makes sure the new resolution is in effect before the
        // next step.
        waitFor(() -> !dialog.isShowing());
    }


    @Test
    public void plotShowsOpenedSequence() throws Exception {
        Component before = onEdt(() -> plot());
        open(sequenceFile());
        assertTrue(plot() instanceof Graphic);
        assertNotSame(before, plot());
        assertEquals("GC-skew plot for sequence ID: seq1 Desc: Test sequence one", title());
    }


    @Test
    public void imagesAreSavedAtSetResolutionAndReplacedAfterOk() throws Exception {
        open(sequenceFile());
        setResolution("800x600");
        File chosen = newFile("plot");
        // The chosen name has no extension, and the checks expect the program to add .png or .jpg.
        File png = new File(chosen.getPath() + ".png");
        File jpg = new File(chosen.getPath() + ".jpg");
        save(item("File", "Save plot as image", "PNG Format..."), chosen, png);
        save(item("File", "Save plot as image", "JPG Format..."), chosen, jpg);
        for (File file : new File[] { png, jpg }) {
            BufferedImage image = ImageIO.read(file);
            assertEquals(800, image.getWidth());
            assertEquals(600, image.getHeight());
        }

        //  An existing file is replaced only after OK
        setResolution("1000x700");
        // Cancel comes first and leaves the 800-pixel image in place; OK then overwrites it at
        // 1000 pixels.
        for (String answer : new String[] { "Cancel", "OK" }) {
            clickLater(item("File", "Save plot as image", "PNG Format..."));
            choose(png);
            press(window(JDialog.class, "Save plot image"), answer);
        }
        // The last save must finish before the file is read.
        idle();
        assertEquals(1000, ImageIO.read(png).getWidth());
    }


    @Test
    public void resolutionIsClampedAndMalformedInputIgnored() throws Exception {
        // Width 100 is raised to the minimum of 320, and height 9000 is lowered to the maximum of
        // 5000.
        setResolution("100x9000");
        assertEquals(320, app.user_export_width);
        assertEquals(5000, app.user_export_height);
        // Text that is not in the WIDTHxHEIGHT form leaves the previous values unchanged.
        setResolution("12by34");
        assertEquals(320, app.user_export_width);
        assertEquals(5000, app.user_export_height);
    }
}
