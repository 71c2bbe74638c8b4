/*
 * Checks the main window right after start, the Help window and the About box, all through the
 * frame, app and helpers that GuiDriver provides. Swing work runs on the event thread through
 * onEdt. Menu clicks go through clickLater, and the window each click opens is then looked up by
 * its title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Test;

import GenSkewClasses.Graphic;

/**
 * The start, Help and About jobs.
 */
public class StartTest extends GuiDriver {

    @Test
    public void startShowsEmptyWindowWithSaveItemsAndToolsDisabled() throws Exception {
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Help", frame.getJMenuBar().getMenu(1).getText());
        // Before any file is opened, Open is the only File item asserted enabled, and all three
        // save items must be off.
        assertTrue(item("File", "Open...").isEnabled());
        assertFalse(item("File", "Save plot as image").isEnabled());
        assertFalse(item("File", "Save plot as text...").isEnabled());
        assertFalse(item("File", "Save sequence...").isEnabled());
        for (JComponent tool : new JComponent[] { app.windowsize_field, app.stepsize_field, app.origin_field })
            assertFalse(tool.isEnabled());
        // find returns null when nothing matches, so this asserts that no combo box in the frame
        // is enabled.
        assertNull(find(frame, JComboBox.class, list -> list.isEnabled()));
        assertNotNull(find(frame, JLabel.class, label -> "No file opened.".equals(label.getText())));
        assertTrue(plot() instanceof Graphic);
        //  The empty plot paints without failing
        onEdt(() -> {
            // The image matches the frame's 640 by 480 size, and the test passes as long as
            // painting throws nothing.
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            frame.getContentPane().paint(image.getGraphics());
            return null;
        });
    }


    @Test
    public void helpShowsHelptext() throws Exception {
        clickLater(item("Help", "Help"));
        JFrame help = window(JFrame.class, "GenSkew Help");
        // helptext.txt is resolved against the working directory and read as UTF-8, so the shown
        // text must match that file exactly.
        String expected = new String(Files.readAllBytes(Paths.get("helptext.txt")), "UTF-8");
        assertEquals(expected, find(help, JTextArea.class, area -> true).getText());
        // Closes the help frame on the event thread once it has been checked.
        onEdt(() -> { help.dispose(); return null; });
    }


    @Test
    public void aboutShowsAboutBox() throws Exception {
        JMenuItem about = item("Help", "About");
        clickLater(about);
        JDialog box = window(JDialog.class, "About GenSkew");
        // Only the start of the message is checked, so the text after the version line can change
        // freely.
        String message = (String) find(box, JOptionPane.class, pane -> true).getMessage();
        assertTrue(message.startsWith("Genome Skew, Version 1.0"));
        press(box, "OK");
    }
}
