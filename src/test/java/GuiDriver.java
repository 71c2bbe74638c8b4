/*
 * Drives the running program as a user would, holding the main frame and its GenSkewApp in static
 * fields that all test classes share, so the program starts only once per JVM. Every read or
 * change of Swing state goes through onEdt, and waitFor polls such probes on the event thread
 * until they succeed or 20 seconds pass. Menu clicks that may open modal dialogs go through
 * clickLater, after which choose or press acts on the dialog from the test thread. recompute
 * recognizes a finished computation by the center component being replaced.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

import GenSkewClasses.Graphic;

/**
 * Test helper: starts the program once per JVM through GenSkewApp.main and drives it
 * through its own menus, fields and dialogs.
 */
public class GuiDriver {

    //  The main window and the GenSkewApp behind its menus
    static JFrame frame;
    static GenSkewApp app;
    //  The sequence of the test file: C-rich up to position 3000, then G-rich, lowercase
    static final String SEQUENCE = repeat("ACCT", 750) + repeat("aggt", 500);


    /**
     * Starts the program, once per JVM, before the tests of a class.
     *
     */
    @BeforeClass
    public static synchronized void start() throws Exception {
        // Synchronized and guarded so that the @BeforeClass of each subclass reuses the program
        // that is already running.
        if (frame != null)
            return;
        GenSkewApp.main(new String[0]);
        frame = window(JFrame.class, "GenSkew");
        // The cast relies on GenSkewApp being the first listener of File > Open..., which is what
        // gives the tests access to its fields.
        app = (GenSkewApp) item("File", "Open...").getActionListeners()[0];
    }


    /**
     * Repeats a text.
     *
     */
    static String repeat(String text, int times) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < times; i++)
            result.append(text);
        return result.toString();
    }


    /**
     * Names a file in a new temporary folder.
     *
     */
    static File newFile(String name) throws IOException {
        // A new folder for each call means the name never exists beforehand, which save relies on
        // when it waits for the file to appear.
        return new File(Files.createTempDirectory("genskew").toFile(), name);
    }


    /**
     * Writes a text into a new temporary file.
     *
     */
    static File write(String name, String text) throws IOException {
        File file = newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }


    /**
     * Writes the test sequence as FASTA with a second record, the G-rich part with
     * position numbers, spaces and a dot.
     *
     */
    static File sequenceFile() throws IOException {
        StringBuilder text = new StringBuilder(">seq1 Test sequence one\n");
        // Fifty lines of 60 symbols cover the C-rich part. The G-rich part follows in 40-symbol
        // lines with a leading number, a space in the middle, a dot and CRLF endings, all of which
        // the reader must skip.
        for (int position = 0; position < 3000; position += 60)
            text.append(SEQUENCE, position, position + 60).append("\n");
        for (int position = 3000; position < 5000; position += 40)
            text.append(position + 1).append(" ").append(SEQUENCE, position, position + 20).append(" ")
                    .append(SEQUENCE, position + 20, position + 40).append(".\r\n");
        // The 20 C symbols of the second record must not be counted, which the expected length of
        // 5000 checks.
        return write("seq.fa", text.append(">seq2 ignored\nCCCCCCCCCCCCCCCCCCCC\n").toString());
    }


    /**
     * Finds a menu item by the texts of its menus and its own text.
     *
     */
    static JMenuItem item(String... path) {
        Component[] level = frame.getJMenuBar().getComponents();
        JMenuItem found = null;
        // Each text is looked up in the current level, and a JMenu match makes its items the next
        // level, so File, Save plot as image, PNG Format... walks into the submenu.
        for (String text : path) {
            for (Component component : level)
                if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText()))
                    found = (JMenuItem) component;
            if (found instanceof JMenu)
                level = ((JMenu) found).getMenuComponents();
        }
        return found;
    }


    /**
     * Finds the first component of a type below a container that passes a test.
     *
     */
    static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component component : root.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component)))
                return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }


    /**
     * Waits for a showing frame or dialog with a title.
     *
     */
    static <T extends Window> T window(Class<T> type, String title) throws Exception {
        return waitFor(() -> {
            // Frame and Dialog each declare their own getTitle, hence the branch on the kind of
            // window.
            for (Window window : Window.getWindows())
                if (window.isShowing() && type.isInstance(window) && title.equals(window instanceof Frame
                        ? ((Frame) window).getTitle() : ((Dialog) window).getTitle()))
                    return type.cast(window);
            return null;
        });
    }


    /**
     * Clicks the button with a text in a dialog.
     *
     */
    static void press(JDialog dialog, String text) throws Exception {
        AbstractButton button = find(dialog, AbstractButton.class, b -> text.equals(b.getText()));
        onEdt(() -> { button.doClick(); return null; });
    }


    /**
     * Clicks a menu item later on the event thread, as it may open a modal dialog.
     *
     */
    static void clickLater(JMenuItem item) {
        // invokeLater returns at once, whereas waiting for a click that opens a modal dialog would
        // block until the dialog closed.
        SwingUtilities.invokeLater(item::doClick);
    }


    /**
     * Selects a file in the showing file chooser and approves it.
     *
     */
    static void choose(File file) throws Exception {
        JFileChooser chooser = waitFor(() -> {
            // Only the first showing dialog is searched in each round; if it holds no chooser, the
            // probe yields null and waitFor tries again.
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog)
                    return find((JDialog) window, JFileChooser.class, c -> true);
            return null;
        });
        // approveSelection closes the chooser as if its approve button had been pressed.
        onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); return null; });
    }


    /**
     * Runs an action and waits until the plot is replaced and the program is idle.
     *
     */
    static void recompute(Callable<Object> action) throws Exception {
        // The current component is captured first so that its replacement can be recognized by
        // identity.
        Object before = onEdt(() -> plot());
        action.call();
        waitFor(() -> plot() != before && !app.new_file_loaded
                && frame.getCursor().getType() == Cursor.DEFAULT_CURSOR);
        //  Waits until the plot stays
        Object last;
        // Two reads 300 ms apart must return the same component, so a replacement that follows the
        // first one is waited out too.
        do {
            last = onEdt(() -> plot());
            Thread.sleep(300);
        } while (last != onEdt(() -> plot()));
    }


    /**
     * Saves through a menu item into a new file and waits until it is written.
     *
     */
    static void save(JMenuItem item, File chosen, File written) throws Exception {
        clickLater(item);
        choose(chosen);
        // Existence only shows that the file was created; idle then waits until the program's task
        // has ended.
        waitFor(() -> written.exists());
        idle();
    }


    /**
     * Waits until the program shows the default cursor again after a task.
     *
     */
    static void idle() throws Exception {
        waitFor(() -> frame.getCursor().getType() == Cursor.DEFAULT_CURSOR);
    }


    /**
     * Returns the title of the plot in the main window.
     *
     */
    static String title() throws Exception {
        // Read by reflection from the private field. plot() must be a Graphic here, or Field.get
        // throws IllegalArgumentException.
        Field field = Graphic.class.getDeclaredField("title");
        field.setAccessible(true);
        return (String) field.get(plot());
    }


    /**
     * Opens a file through File > Open... and waits for its plot.
     *
     */
    static void open(File file) throws Exception {
        recompute(() -> { clickLater(item("File", "Open...")); choose(file); return null; });
    }


    /**
     * Returns the component in the center of the main window.
     *
     */
    static Component plot() {
        return ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }


    /**
     * Runs a task on the event thread and returns its result.
     *
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        // get blocks until the event thread has run the task, and rethrows any failure wrapped in
        // an ExecutionException. Calling onEdt from the event thread itself would therefore never
        // return.
        SwingUtilities.invokeLater(future);
        return future.get();
    }


    /**
     * Waits until a probe, run on the event thread, gives neither null nor false.
     *
     */
    static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            T value = onEdt(probe);
            // Any value other than null or Boolean.FALSE ends the wait, so a probe may return
            // either a found object or a condition.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            // The deadline is checked after the probe, so one last probe runs even when the time
            // is up.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for the program");
            Thread.sleep(50);
        }
    }
}
