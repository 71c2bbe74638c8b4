import GenSkewClasses.DNA;
import GenSkewClasses.Graphic;
import GenSkewClasses.ImageFilter;
import GenSkewClasses.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.UIManager;

/**
 * GUI and event handling for a genome plot application.
 */

public class GenSkewApp extends JPanel implements ActionListener, PropertyChangeListener {

    //Window with core components
    private static JFrame main_frame;

    //Window with help components
    private JFrame help_frame;

    //Symbol names for selection menue
    public static String[] nucl_strings = { "A", "C", "G", "T" };

    //Milliseconds per second
    public static final int ONE_SECOND = 1000;

    //List of user parameters:
    //  Interesting nucleotides for skew computation (default: G and C)
    private int user_nucl1;
    private int user_nucl2;
    //  Size of segments investigated for skew data
    int user_windowsize;
    //  Number of nucleotides between two consecutive segments
    int user_stepsize;
    //  Origin of replication
    int user_origin;
    //  Maximum output resolution
    int user_export_width, user_export_height;
    //  Flag, that identifies, whether user changed origin estimation
    private boolean user_origin_modified;

    //List of inputfile data:
    //  Flag, that identifies, whether new data was loaded since last avtivity
    boolean new_file_loaded;
    //  Name of file that contains sequence data
    File user_inputfile;
    //  Sequence data
    DNA infile_dna;
    //  Name and description of sequence in input file
    private String infile_sequencenames;
    //  Computed skew data
    double[][] infile_skewdata;

    //  Window element, that contains current status messages
    JLabel statusbar_label;
    //  String, that is shown in status bar
    private String statusbar_text;
    //  Menue element for selecting the first symbol
    private JComboBox nucl1_list;
    //  Menue element for selecting the second symbol
    private JComboBox nucl2_list;
    //  Window element for setting the windowsize
    JFormattedTextField windowsize_field;
    //  Window element for setting the stepsize 
    JFormattedTextField stepsize_field;
    //  Window element for setting the origin 
    JFormattedTextField origin_field;

    //  Window element, that displays the skew plot
    Graphic output;

    //Window elements for help window
    private JTextArea helptext;
    private JScrollPane scrollPane;

    //Window element for importing/exporting data
    private JFileChooser file_opener;
    private JFileChooser plotfile_saver;
    private JFileChooser datafile_saver;
    private JFileChooser sequencefile_saver;

    //Menue elements for interaction with the user
    //  Content panes
    private JPanel contentPane, helpPane;
    //  Menue bar
    private JMenuBar menuBar;
    //  Menues
    private JMenu file_menu, help_menu;
    //  Menue items
    private JMenuItem file_open_item;
    private JMenu file_save_plotimage_item;
    private JMenuItem file_save_jpgplot_item;
    private JMenuItem file_save_pngplot_item;
    private JMenuItem file_save_setresolution_item;
    private JMenuItem file_save_plotdata_item;
    private JMenuItem file_save_sequence_item;
    private JMenuItem file_exit_item;
    private JMenuItem help_help_item, help_about_item;

    /**
     * Sets initial user parameters and data values to default.
     *
     */
    public void setInitialValues() {
        //  Parameters of initial image export resolution
        user_export_width = 1024;
        user_export_height = 768;

        //  Values of user parameters in menue
        //  default skew: G versus C
        user_nucl1 = 2;
        // Indices into nucl_strings: 2 is G, 1 is C.
        user_nucl2 = 1;
        //  Values of user parameters in textfields
        user_windowsize = 100;
        user_stepsize = 100;
        // Holds 0 only until the first recomputation, which replaces it with the estimate while
        // user_origin_modified is false.
        user_origin = 0;

        //  Flag identifying, if origin was set by user since sequence file import
        //  Helps to make sure, that oriC is set to most likely value from skew calculation should no user input follow
        user_origin_modified = false;

        //  Flag identifying, if new data was loaded since last activity
        new_file_loaded = true;

        //  Variables for storing additional sequence information if available
        infile_sequencenames = "";

        //  Initializes skew values
        infile_skewdata = new double[][]{ {} };
    }


    /**
     * Sets up initial values for GenSkewApp component and 
     * creates opening and saving dialogs used to interchange
     * sequence data with file system.   
     *
     */
    public GenSkewApp() {
        //  Sets all user parameters and input file parameters to default
        setInitialValues();

        //  Creates opening dialog for custom sequence input
        file_opener = new JFileChooser();
        file_opener.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        //  Creates saving dialog to save image of plot
        plotfile_saver = new JFileChooser();
        plotfile_saver.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        //  Offers an image filter, but any file type is also accepted
        plotfile_saver.addChoosableFileFilter(new ImageFilter());
        plotfile_saver.setAcceptAllFileFilterUsed(true);
        //  Preselects the first available filter
        plotfile_saver.setFileFilter(plotfile_saver.getChoosableFileFilters()[0]);

        //  Creates saving dialog to save raw plot data into plain text file
        datafile_saver = new JFileChooser();
        datafile_saver.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        //  Creates saving dialog to save resorted sequence data into plain text FASTA file
        sequencefile_saver = new JFileChooser();
        sequencefile_saver.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        //  Initializes status bar
        statusbar_text = "No file opened.";
    }


    /**
     * Activates all menue items that depend on successful input of sequence data.
     *
     */
    public void activateMenus() {
        //  Re-activates saving menues to be available after new data input
        file_save_plotimage_item.setEnabled(true);
        // The image submenu enabled above holds the resolution, JPG and PNG items, so they follow
        // its state.
        file_save_sequence_item.setEnabled(true);
        file_save_plotdata_item.setEnabled(true);
    }


    /**
     * Deactivates all menue items that depend on successful input of sequence data.
     *
     */
    public void deactivateMenus() {
        //  De-activates saving menues to notify user of necessary data input
        file_save_plotimage_item.setEnabled(false);
        file_save_sequence_item.setEnabled(false);
        file_save_plotdata_item.setEnabled(false);
    }


    /**
     * Activates all tool bar items that depend on successful input of sequence data.
     *
     */
    public void activateTools() {
        //  Re-activates user parameter items for new data input
        nucl1_list.setEnabled(true);
        nucl2_list.setEnabled(true);
        windowsize_field.setEnabled(true);
        stepsize_field.setEnabled(true);
        origin_field.setEnabled(true);
    }


    /**
     * Deactivates all tool bar items that depend on successful input of sequence data.
     *
     */
    public void deactivateTools() {
        //  De-activates user parameters items to notify user of necessary data input
        nucl1_list.setEnabled(false);
        nucl2_list.setEnabled(false);
        windowsize_field.setEnabled(false);
        stepsize_field.setEnabled(false);
        origin_field.setEnabled(false);
    }


    /**
     * Changes the cursor to an hourglass.
     *
     */
    public void setCursorWait() {
        //  Changes cursor to wait cursor
        main_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }


    /**
     * Changes the cursor to the default shape.
     *
     */
    public void setCursorDefault() {
        //  Changes cursor to default cursor
        main_frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Generates the menue bar of the application.
     *
     * @return JMenuBar the created menue bar
     */
    public JMenuBar createMenuBar() {
        //  This whole method generates the menues with the corresponding menue items

        //  Menu bar creation
        menuBar = new JMenuBar();
        //  File menu creation and addition to menu bar
        file_menu = new JMenu("File");
        file_menu.setMnemonic(KeyEvent.VK_F);
        file_menu.getAccessibleContext().setAccessibleDescription("File menu");
        menuBar.add(file_menu);

        //      Further File menu items:

        //  Open file menue item
        file_open_item = new JMenuItem("Open...", KeyEvent.VK_O);
        file_open_item.setActionCommand("ActionFileOpen");
        file_open_item.addActionListener(this);
        file_open_item.getAccessibleContext().setAccessibleDescription("Open a sequence file");
        file_menu.add(file_open_item);
        file_menu.addSeparator();

        //  Image saving options submenue:

        //  Image saving options menue
        file_save_plotimage_item = new JMenu("Save plot as image");
        file_save_plotimage_item.setMnemonic(KeyEvent.VK_I);
        file_save_plotimage_item.getAccessibleContext().setAccessibleDescription("File save plot image menu");
        file_menu.add(file_save_plotimage_item);
        //  Resolution option menue item
        file_save_setresolution_item = new JMenuItem("Set resolution...", KeyEvent.VK_R);
        file_save_setresolution_item.setActionCommand("ActionFileSetResolution");
        file_save_setresolution_item.addActionListener(this);
        file_save_setresolution_item.getAccessibleContext().setAccessibleDescription("Set the resolution for image exports");
        file_save_plotimage_item.add(file_save_setresolution_item);
        //  JPG saving options menue item
        file_save_jpgplot_item = new JMenuItem("JPG Format...", KeyEvent.VK_J);
        file_save_jpgplot_item.setActionCommand("ActionFileSaveJPGPlot");
        file_save_jpgplot_item.addActionListener(this);
        file_save_jpgplot_item.getAccessibleContext().setAccessibleDescription("Save the plot into a JPG graphics file");
        file_save_plotimage_item.add(file_save_jpgplot_item);
        //  PNG file saving options menue item
        file_save_pngplot_item = new JMenuItem("PNG Format...", KeyEvent.VK_P);
        file_save_pngplot_item.setActionCommand("ActionFileSavePNGPlot");
        file_save_pngplot_item.addActionListener(this);
        file_save_pngplot_item.getAccessibleContext().setAccessibleDescription("Save the plot into a PNG graphics file");
        file_save_plotimage_item.add(file_save_pngplot_item);

        //  Save skew data file menue item
        file_save_plotdata_item = new JMenuItem("Save plot as text...", KeyEvent.VK_T);
        file_save_plotdata_item.setActionCommand("ActionFileSavePlotData");
        file_save_plotdata_item.addActionListener(this);
        file_save_plotdata_item.getAccessibleContext().setAccessibleDescription("Save the plot data into a text file");
        file_menu.add(file_save_plotdata_item);
        //  Rearranged sequence save options menue item
        file_save_sequence_item = new JMenuItem("Save sequence...", KeyEvent.VK_S);
        file_save_sequence_item.setActionCommand("ActionFileSaveSequence");
        file_save_sequence_item.addActionListener(this);
        file_save_sequence_item.getAccessibleContext().setAccessibleDescription("Save the rearranged sequence into a fasta file");
        file_menu.add(file_save_sequence_item);
        file_menu.addSeparator();
        //  Exit file menue item
        file_exit_item = new JMenuItem("Exit", KeyEvent.VK_X);
        file_exit_item.setActionCommand("ActionExit");
        file_exit_item.addActionListener(this);
        file_exit_item.getAccessibleContext().setAccessibleDescription("Exit this application");
        file_menu.add(file_exit_item);

        // Additional menues

        //  Help menue
        //  Creation and addition to menu bar
        help_menu = new JMenu("Help");
        help_menu.setMnemonic(KeyEvent.VK_H);
        help_menu.getAccessibleContext().setAccessibleDescription("Help menu");
        menuBar.add(help_menu);
        //  Additional help item
        help_help_item = new JMenuItem("Help", KeyEvent.VK_H);
        help_help_item.setActionCommand("ActionHelp");
        help_help_item.addActionListener(this);
        help_help_item.getAccessibleContext().setAccessibleDescription("Help information");
        help_menu.add(help_help_item);
        help_menu.addSeparator();
        //  About item
        help_about_item = new JMenuItem("About", KeyEvent.VK_A);
        help_about_item.setActionCommand("ActionAbout");
        help_about_item.addActionListener(this);
        help_about_item.getAccessibleContext().setAccessibleDescription("About information");
        help_menu.add(help_about_item);

        //  Save menues are disabled because they don't make any sense without a current plot.
        deactivateMenus();

        //  Returns completely created menue bar
        return menuBar;
    }


    /**
     * Generates the tool bar of the application.
     *
     * @return JToolBar the created tool bar
     */
    public JToolBar createToolBar() {
        //  Creates new integer format
        NumberFormat int_format = NumberFormat.getNumberInstance();
        //  No minimum fraction digits
        int_format.setMinimumFractionDigits(0);
        //  Creates and sets up tool bar
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(true);
        //  Adds elements to tool bar
        JLabel nucl1_label = new JLabel("Symbol 1: ");
        toolBar.add(nucl1_label);
        nucl1_list = new JComboBox(nucl_strings);
        nucl1_list.setSelectedIndex(user_nucl1);
        // The index is set before the listener is added, so building the list fires no
        // ActionNucl1Edited and no recomputation before a file exists.
        nucl1_list.setActionCommand("ActionNucl1Edited");
        nucl1_list.addActionListener(this);
        toolBar.add(nucl1_list);
        JLabel nucl2_label = new JLabel(" Symbol 2: ");
        toolBar.add(nucl2_label);
        nucl2_list = new JComboBox(nucl_strings);
        nucl2_list.setSelectedIndex(user_nucl2);
        // Same ordering as for the first list, for ActionNucl2Edited.
        nucl2_list.setActionCommand("ActionNucl2Edited");
        nucl2_list.addActionListener(this);
        toolBar.add(nucl2_list);
        JLabel windowsize_label = new JLabel(" Windowsize: ");
        toolBar.add(windowsize_label);
        windowsize_field = new JFormattedTextField(int_format);
        windowsize_field.setValue(new Integer(user_windowsize));
        windowsize_field.setColumns(5);
        // The value is set before the listener is attached, so this initial value never reaches
        // propertyChange, which reads infile_dna.
        windowsize_field.addPropertyChangeListener(this);
        // COMMIT_OR_REVERT commits valid text on focus loss, firing a 'value' change; text the
        // format cannot parse is replaced by the last value.
        windowsize_field.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        toolBar.add(windowsize_field);
        JLabel stepsize_label = new JLabel(" Stepsize: ");
        toolBar.add(stepsize_label);
        stepsize_field = new JFormattedTextField(int_format);
        stepsize_field.setValue(new Integer(user_stepsize));
        stepsize_field.setColumns(5);
        stepsize_field.addPropertyChangeListener(this);
        stepsize_field.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        toolBar.add(stepsize_field);
        JLabel origin_label = new JLabel(" oriC: ");
        toolBar.add(origin_label);
        origin_field = new JFormattedTextField(int_format);
        origin_field.setValue(new Integer(user_origin));
        origin_field.setColumns(7);
        // Same order as for the other fields: the initial 0 is set before the listener exists and
        // so is not clamped or flagged as user input.
        origin_field.addPropertyChangeListener(this);
        origin_field.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        toolBar.add(origin_field);

        //  Deactivates tools
        deactivateTools();

        return toolBar;
    }


    /**
     * Generates the status bar of the application.
     *
     * @return JToolBar the created status bar
     */
    public JToolBar createStatusBar() {
        //  Creates and sets up tool bar
        JToolBar statusBar = new JToolBar();
        statusBar.setFloatable(false);
        //  Adds elements to tool bar
        statusbar_label = new JLabel(statusbar_text);
        statusBar.add(statusbar_label);

        return statusBar;
    }


    /**
     * Generates the content pane of the application.
     *
     * @return Container the created content pane
     */
    public Container createContentPane() {
        contentPane = new JPanel(new BorderLayout());
        // The first plot is built from the single empty row set in setInitialValues, before any
        // file is loaded.
        output = createOutput();
        contentPane.add(output, BorderLayout.CENTER);

        return contentPane;
    }


    /**
     * Generates the plot output part of the content pane of the application.
     *
     * @return Graphic the created output panel
     */
    public Graphic createOutput() {
        //  Creates new output panel
        // With the defaults, the title reads 'GC-skew plot for sequence ' followed by
        // infile_sequencenames, which is empty before the first file.
        return new Graphic(infile_skewdata, nucl_strings[user_nucl1].toCharArray()[0],
                nucl_strings[user_nucl2].toCharArray()[0], nucl_strings[user_nucl1].toCharArray()[0] + ""
                        + nucl_strings[user_nucl2].toCharArray()[0] + "-skew plot for sequence " + infile_sequencenames);
    }


    /**
     * Computes and renders the new skew plot with current parameter settings
     *
     */
    public void recomputeSkew() {
        //  Recomputes skew data with dependence of current windowsize and stepsize
        infile_skewdata = infile_dna.getSkew(user_stepsize, user_windowsize, user_nucl1, user_nucl2);

        //  Updates origin only, if user hasn't modified it since latest input of sequence data
        if (!this.user_origin_modified) {
            //  Takes the origin estimate from the skew data
            this.user_origin = (int) Math.round(infile_skewdata[infile_skewdata.length - 2][0]);
            origin_field.setValue(new Integer(this.user_origin));
            // The setValue above fires propertyChange whenever the value changes. The origin
            // branch there marks the origin as user-modified and paints the field yellow. This
            // line and the next undo that, so an estimate set by the program is still replaced on
            // the next recomputation. That listener also clamps user_origin into 1..sequence
            // length, so an estimate of 0 is stored as 1.
            this.user_origin_modified = false;
            origin_field.setBackground(Color.WHITE);
        }

        //  Reconstructs name of sequence from ID and description information, if possible, stores it in sequenceinformation string        
        this.infile_sequencenames = "";
        if (this.infile_dna.get_id().length() > 0)
            this.infile_sequencenames += "ID: " + this.infile_dna.get_id();
        else
            this.infile_sequencenames += "ID: unknown";
        // The plot title keeps at most the first 25 characters of the description.
        if (this.infile_dna.get_description().length() > 0)
            this.infile_sequencenames += " Desc: " + this.infile_dna.get_description().substring(0, Math.min(this.infile_dna.get_description().length(), 25));
        else
            this.infile_sequencenames += " Desc: unknown";

        //  Removes old plot element
        main_frame.remove(output);
        //  Creates new plot element
        output = createOutput();
        //  And renders it
        main_frame.getContentPane().add(output, BorderLayout.CENTER);
        // main_frame.remove forwards to the content pane, which holds the plot. revalidate makes
        // the layout place the replacement in the center.
        output.revalidate();
    }


    /**
     * Thread to recompute and render the new skew plot and change
     * the mouse cursor during data transfer 
     *
     */
    public void recomputeSkewThread() {
        //  Shows the wait cursor during calculation
        setCursorWait();

        //  Creates a new SwingWorker to run time consuming skew data computation.
        //  Thus Java Swing functionality is maintained during execution.
        SwingWorker recomputeSkewWorker = new SwingWorker() {
            public Object construct() {
                //  Runs calculation
                recomputeSkew();
                setCursorDefault();
                return null;
            }
        };
        recomputeSkewWorker.start();
    }


    /**
     * Opens a sequence file and reads data.
     *
     */
    public void actionFileOpen() {
        //  Inits variable to hold file chooser return value.
        int returnVal;
        //  Requests a file to open
        returnVal = file_opener.showOpenDialog(GenSkewApp.this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            //  Gets selected file and notifies user of activity
            this.user_inputfile = file_opener.getSelectedFile();
            // Kept so the label can be restored when reading fails.
            String statusbar_oldlabel = this.statusbar_label.getText();
            this.statusbar_label.setText("Opening file " + this.user_inputfile.getName());
            setCursorWait();

            //  Creates new SwingWorker to handles file input
            SwingWorker openFileWorker = new SwingWorker() {
                public Object construct() {
                    //  Inits count variable for number of opened bytes
                    int size = 0;
                    //  Inits string for line that has been read
                    StringBuffer in_line = new StringBuffer();
                    //  Inits string to hold the sequence read from input file
                    StringBuffer infile_sequence = new StringBuffer();
                    //  Inits string to hold the sequence identifier read from input file                    
                    String infile_identifier = "";
                    //  Inits string to hold the sequence description read from input file
                    String infile_description = "";

                    // BufferedInputStream sits outside the progress monitor. The single-byte reads
                    // below come from the buffer, while the monitor still sees all bytes pass and
                    // can show a cancellable progress dialog for long reads.
                    InputStream inputfile = null;
                    try {
                        //  Opens file with buffered stream
                        inputfile = new BufferedInputStream(new ProgressMonitorInputStream(GenSkewApp.this,
                                "Reading " + GenSkewApp.this.user_inputfile,
                                new FileInputStream(GenSkewApp.this.user_inputfile)));

                        //  Inits variable for read character
                        int in_char;
                        //  Inits boolean to keep track of the end of the file
                        boolean eof = false;
                        //  Inits boolean to keep track of the end of the line
                        boolean eol = false;

                        //  Reads file and extract sequence information
                        while (!eof) {
                            //  Reads character from file. 'int' will later be converted to 'char' again.
                            in_char = inputfile.read();
                            //  If EOF ...
                            if (in_char == -1) {
                                // Treating end of file as end of line lets a last line without a
                                // trailing newline still be processed.
                                eof = true;
                                eol = true;
                                //  ... or a character is read. 
                            } else {
                                //  Counts character and save it. 
                                ++size;
                                //  Converts the read byte to a char
                                char character = (char) in_char;
                                //  Processes line according to type (newline or data)
                                if ((character == '\n') || (character == '\r')) {
                                    // In CRLF files the \r and the \n each end a line; the empty
                                    // line between them is dropped by the length check below.
                                    eol = true;
                                } else
                                    in_line.append(character);
                            }
                            // Runs for every line ending and once at end of file. Each byte read
                            // became one char, so the file is handled as single-byte text.
                            if (eol) {
                                //  Excludes empty lines
                                if (in_line.length() > 0) {
                                    //  Interprets only lines that not contain a sequence identifier/description string
                                    if (in_line.charAt(0) != '>') {
                                        //  Accepts letters; whitespace, digits and dots are skipped
                                        for (int i = 0; i < in_line.length(); i++) {
                                            char character = in_line.substring(i, i + 1).toCharArray()[0];
                                            // Any letter is taken into the sequence, not only A,
                                            // C, G and T. Whitespace, digits and '.' are dropped.
                                            // Any other character ends the read with an
                                            // IllegalArgumentException caught below.
                                            if (Character.isLetter(character))
                                                //  Adds acceptable character to sequence
                                                infile_sequence.append(character);
                                            else if (!(Character.isWhitespace(character) || Character.isDigit(character) || (character == '.'))) {
                                                //  Aborts reading on any other character
                                                inputfile.close();
                                                throw new IllegalArgumentException("Invalid sequence character found: " + character);
                                            }
                                        }
                                        //  Stops reading at a further sequence identifier string
                                        //  Goes further for first sequence identifier string and loads it
                                    } else if ((infile_sequence.length() != 0) || (infile_identifier != "") || (infile_description != ""))
                                        break;
                                    else {
                                        // Reached only for a header seen before any sequence or
                                        // earlier header; a later header ends the loop, so only
                                        // the first record is read. The text after '>' splits at
                                        // the first space into identifier and description. split
                                        // always returns at least one element, so a bare '>' gives
                                        // an empty identifier.
                                        String[] infile_titles = in_line.substring(1).split(" ", 2);
                                        if (infile_titles.length > 0) {
                                            infile_identifier = infile_titles[0];
                                            if (infile_titles.length > 1)
                                                infile_description = infile_titles[1];
                                        }
                                    }
                                }
                                //  Clears current line and resets end of line marker
                                in_line.delete(0, in_line.length());
                                eol = false;
                            }
                        }
                        //  Closes input file
                        inputfile.close();

                        //  Notifies user of the number of bytes read
                        GenSkewApp.this.statusbar_label.setText("Read " + size + " bytes from file " + GenSkewApp.this.user_inputfile.getName() + ", starting sequence analysis...");

                        //  Creates new DNA sequence class
                        GenSkewApp.this.infile_dna = new DNA(infile_identifier, infile_description, infile_sequence);
                        //  Notifies user in the statusbar about the new information about the DNA
                        GenSkewApp.this.statusbar_label.setText("ID: " + GenSkewApp.this.infile_dna.get_id() + "   Desc: "
                                + GenSkewApp.this.infile_dna.get_description().substring(0, Math.min(30, GenSkewApp.this.infile_dna.get_description().length()))
                                + "   Length: " + GenSkewApp.this.infile_dna.get_seq_length() + "   GC-Content: "
                                + GenSkewApp.this.infile_dna.get_gc_content() * 100 + "%");
                        //  Resets program parameters to initial values, except the export resolution set by the user
                        int export_width = GenSkewApp.this.user_export_width, export_height = GenSkewApp.this.user_export_height;
                        GenSkewApp.this.setInitialValues();
                        GenSkewApp.this.user_export_width = export_width;
                        GenSkewApp.this.user_export_height = export_height;
                        //  Keeps the symbols the lists show, so the plot uses the symbols shown
                        GenSkewApp.this.user_nucl1 = GenSkewApp.this.nucl1_list.getSelectedIndex();
                        GenSkewApp.this.user_nucl2 = GenSkewApp.this.nucl2_list.getSelectedIndex();
                        // setInitialValues cleared user_origin_modified; the white background
                        // drops the yellow mark of a user-set origin from the previous file.
                        GenSkewApp.this.origin_field.setBackground(Color.WHITE);
                        //  Adjusts stepsize, such that plot provides an appropriate graphical resolution of the skew function
                        GenSkewApp.this.user_stepsize = Math.max(1, GenSkewApp.this.infile_dna.get_seq_length() / 1000);
                        // setInitialValues above set new_file_loaded back to true. This setValue
                        // and the window size one below therefore pass through propertyChange
                        // without starting a recomputation; the single recomputation happens
                        // further down.
                        GenSkewApp.this.stepsize_field.setValue(new Integer(GenSkewApp.this.user_stepsize));
                        //  Windowsize starts equal to stepsize
                        GenSkewApp.this.user_windowsize = GenSkewApp.this.user_stepsize;
                        GenSkewApp.this.windowsize_field.setValue(new Integer(GenSkewApp.this.user_windowsize));

                        //  Recomputes skew data according to new sequence
                        GenSkewApp.this.recomputeSkew();
                        //  Enables menues disabled in initial state
                        GenSkewApp.this.activateMenus();
                        GenSkewApp.this.activateTools();
                    } catch (FileNotFoundException e1) {
                        //  User notification for unknown filename
                        JOptionPane.showMessageDialog(GenSkewApp.this, "The selected file doesn't exist.", "File not found error", JOptionPane.ERROR_MESSAGE);
                        GenSkewApp.this.statusbar_label.setText("No file opened.");
                    } catch (InterruptedIOException e1) {
                        // ProgressMonitorInputStream throws InterruptedIOException when the user
                        // cancels its dialog. This catch and the FileNotFoundException one must
                        // precede the IOException catch, since both are its subclasses.
                        GenSkewApp.this.statusbar_label.setText("File opening cancelled by user.");
                    } catch (IOException e1) {
                        //  User notification for read-errors
                        JOptionPane.showMessageDialog(GenSkewApp.this, "Could not read the selected file.", "File IO error", JOptionPane.ERROR_MESSAGE);
                        // infile_dna and the parameters keep the state of the last successful
                        // load, because they are assigned only after the whole file was read.
                        GenSkewApp.this.statusbar_label.setText(statusbar_oldlabel);
                    } catch (IllegalArgumentException e1) {
                        //  User notification for corrupted input strings
                        JOptionPane.showMessageDialog(GenSkewApp.this, e1.getMessage(), "Sequence error", JOptionPane.ERROR_MESSAGE);
                        GenSkewApp.this.statusbar_label.setText(statusbar_oldlabel);
                    } finally {
                        //  Closes the input file also after a read error or a cancel
                        try {
                            if (inputfile != null)
                                inputfile.close();
                        } catch (IOException e1) {
                        }
                    }
                    setCursorDefault();
                    // Set false even when loading failed; from here on, edits of window size and
                    // step size are applied. Before the first successful load those fields stay
                    // disabled.
                    GenSkewApp.this.new_file_loaded = false;
                    return null;
                }
            };
            openFileWorker.start();
        }
    }


    /**
     * Saves the plot into an image file with format according to parameter (JPG|PNG).
     *
     * @param image_type the format of the output file (JPG|PNG)
     */
    public void actionFileSavePlotImage(String image_type) {
        //  Sets default filename of plot
        plotfile_saver.setSelectedFile(new File("*." + image_type));

        //  Inits variable to store return value of file chooser
        int returnVal;
        //  Requests output image file
        returnVal = plotfile_saver.showSaveDialog(GenSkewApp.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            //  Gets selected filename
            String user_outputfilename = plotfile_saver.getSelectedFile().getAbsolutePath();
            //  Case insensitive check of correct file type adds correct postfix if necessary
            if (image_type == "jpg") {
                // Accepts .jpg and .jpeg in any letter case; any other name gets '.jpg' appended.
                // For example, 'plot.JPEG' stays as it is and 'plot' becomes 'plot.jpg'.
                if (!user_outputfilename.toLowerCase().matches("^.*\\.jpg$") && !user_outputfilename.toLowerCase().matches("^.*\\.jpeg$"))
                    user_outputfilename += "." + image_type;
            } else if (!user_outputfilename.toLowerCase().matches("^.*\\.png$"))
                user_outputfilename += "." + image_type;
            final File user_outputfile = new File(user_outputfilename);
            //  Notifies user of time consuming action
            setCursorWait();

            //  Creates new SwingWorker to handle data output and prevent GUI locking during image writing
            SwingWorker savePlotImageWorker = new SwingWorker() {
                public Object construct() {
                    try {
                        //  Inits variable for user decision to replace existing file
                        int writeFile = JOptionPane.OK_OPTION;
                        //  Checks file for already existence
                        if (user_outputfile.exists())
                            writeFile = JOptionPane.showConfirmDialog(GenSkewApp.this, "The selected file exists. Do you want to replace it?", "Save plot image",
                                    JOptionPane.OK_CANCEL_OPTION);
                        //  New file or user approved replacing
                        if (writeFile == JOptionPane.OK_OPTION) {
                            // Runs when the file did not exist (writeFile stays OK_OPTION) or the
                            // user chose OK. Cancel and closing the dialog skip writing.
                            GenSkewApp.this.output.writeImage(user_outputfile, image_type, GenSkewApp.this.user_export_width, GenSkewApp.this.user_export_height);
                        }
                        setCursorDefault();
                    } catch (IOException e1) {
                        //  User notification for write-errors
                        JOptionPane.showMessageDialog(GenSkewApp.this, "The selected file could not be written.", "File IO error", JOptionPane.ERROR_MESSAGE);
                    }
                    setCursorDefault();
                    return null;
                }
            };
            savePlotImageWorker.start();
        }
    }


    /**
     * Saves the raw skew data into a plain text file.
     *
     */
    public void actionFileSavePlotData() {
        //  Inits variable for user return value of file selection
        int returnVal;
        //  Requests data output to plain text file
        returnVal = datafile_saver.showSaveDialog(GenSkewApp.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            //  Gets selected filename
            final File user_outputfile = datafile_saver.getSelectedFile();
            //  Notifies user of saving action
            setCursorWait();

            //  Creates new SwingWorker to handle data output and prevent GUI locking during runup of data output algorithm
            SwingWorker savePlotDataWorker = new SwingWorker() {
                public Object construct() {
                    try {
                        //  Inits variable for user decision to replace existing file
                        int writeFile = JOptionPane.OK_OPTION;
                        //  Checks file for already existence
                        if (user_outputfile.exists())
                            writeFile = JOptionPane.showConfirmDialog(GenSkewApp.this, "The selected file exists. Do you want to replace it?", "Save plot data",
                                    JOptionPane.OK_CANCEL_OPTION);
                        //  New file or user approved replacing
                        if (writeFile == JOptionPane.OK_OPTION) {
                            //  Opens user selected outputfile
                            FileOutputStream outputfile = new FileOutputStream(user_outputfile);
                            //  Retrieves plot data
                            StringBuffer skew_data = GenSkewApp.this.infile_dna.writeSkewData(GenSkewApp.this.infile_skewdata);
                            //  Writes plot data
                            for (int position = 0; position < skew_data.length(); position++)
                                outputfile.write(skew_data.charAt(position));
                            //  Closes user selected outputfile
                            outputfile.close();
                            setCursorDefault();
                        }
                    } catch (IOException e1) {
                        //  User notification for write-errors
                        JOptionPane.showMessageDialog(GenSkewApp.this, "The selected file could not be written.", "File IO error", JOptionPane.ERROR_MESSAGE);
                    }
                    setCursorDefault();
                    return null;
                }
            };
            savePlotDataWorker.start();
        }
    }


    /**
     * Saves the sequence starting with the defined origin of replication
     * into a rearranged fasta file.
     *
     */
    public void actionFileSaveSequence() {
        //  Inits variable for user return value of file selection
        int returnVal;
        //  Requests data output to plain text file
        returnVal = sequencefile_saver.showSaveDialog(GenSkewApp.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            //  Gets selected filename
            final File user_outputfile = sequencefile_saver.getSelectedFile();
            //  Notifies user of saving action
            setCursorWait();

            //  Creates new SwingWorker to handle data output and prevent GUI locking during runup of data output algorithm
            SwingWorker saveSequenceDataWorker = new SwingWorker() {
                public Object construct() {
                    try {
                        //  Inits variable for user decision to replace existing file
                        int writeFile = JOptionPane.OK_OPTION;
                        //  Checks file for already existence
                        if (user_outputfile.exists())
                            writeFile = JOptionPane.showConfirmDialog(GenSkewApp.this, "The selected file exists. Do you want to replace it?", "Save rearranged sequence",
                                    JOptionPane.OK_CANCEL_OPTION);
                        //  New file or user approved replacing
                        if (writeFile == JOptionPane.OK_OPTION) {
                            //  Opens user selected outputfile
                            FileOutputStream outputfile = new FileOutputStream(user_outputfile);
                            //  Writes new sequence identifier string into output file
                            String first_line = ">" + GenSkewApp.this.infile_dna.get_id() + "|" + GenSkewApp.this.user_origin;
                            if (GenSkewApp.this.infile_dna.get_description().length() > 0)
                                first_line += " " + GenSkewApp.this.infile_dna.get_description();
                            first_line += "\n";
                            char[] first_line_array = first_line.toCharArray();
                            // FileOutputStream.write(int) keeps only the low 8 bits, so each char
                            // is written as one byte.
                            for (int position = 0; position < first_line_array.length; position++)
                                outputfile.write(first_line_array[position]);
                            //  Sets up counter for newline insertion after every 70 characters
                            int line_pos = 0;
                            //  Writes rearranged sequence into output file
                            StringBuffer rearranged_sequence = GenSkewApp.this.infile_dna.get_seq_rearranged(GenSkewApp.this.user_origin);
                            // After every 70 symbols a newline (byte 10) follows. A sequence whose
                            // length is a multiple of 70 therefore ends with a newline, and any
                            // other length does not.
                            for (int position = 0; position < rearranged_sequence.length(); position++) {
                                outputfile.write(rearranged_sequence.charAt(position));
                                //  Self-controlled, stringent newline formatting
                                if (++line_pos == 70) {
                                    //  Newline character 
                                    outputfile.write(10);
                                    line_pos = 0;
                                }
                            }
                            //  Closes user selected outputfile
                            outputfile.close();
                        }
                    } catch (IOException e1) {
                        //  User notification for write-errors
                        JOptionPane.showMessageDialog(GenSkewApp.this, "The selected file could not be written.", "File IO error", JOptionPane.ERROR_MESSAGE);
                    }
                    setCursorDefault();
                    return null;
                }
            };
            saveSequenceDataWorker.start();
        }
    }


    /**
     * Opens a window showing the help text read from 'helptext.txt'.
     *
     */
    public void actionHelp() {
        String helptext_content;
        helptext_content = "";

        //  Reads content from 'helptext.txt'
        try {
            // The path is resolved against the working directory (user.dir), not the location of
            // the program. Starting from another directory shows the error text instead.
            BufferedReader helpreader = new BufferedReader(new FileReader(System.getProperty("user.dir") + "/helptext.txt"));

            String line;

            while ((line = helpreader.readLine()) != null) {
                helptext_content += line + "\n";
            }
            helpreader.close();
        } catch (IOException e) {
            // On failure the help window still opens and shows this error text.
            helptext_content = "Error: Could not read file " + e.getMessage();
        }

        //  Shows Help window
        help_frame = new JFrame("GenSkew Help");
        helpPane = new JPanel(new BorderLayout());
        helpPane.setOpaque(false);
        helpPane.setBackground(Color.white);
        helptext = new JTextArea(helptext_content, 20, 50);
        helptext.setEditable(false);
        helptext.setLineWrap(true);
        scrollPane = new JScrollPane(helptext);

        helpPane.add(scrollPane, BorderLayout.CENTER);
        help_frame.setContentPane(helpPane);
        help_frame.setSize(600, 400);
        // Each call builds a new help window; earlier ones stay open.
        help_frame.setVisible(true);
    }


    /**
     * Opens a window with short general information about the Genome skew 
     * application.
     *
     */
    public void actionAbout() {
        //  Shows modal about box
        JOptionPane.showMessageDialog(main_frame, "Genome Skew, Version 1.0, August 2003\n\n(c) Example University\nExample Research Group"
                + "\n\nAuthors: A. Sample, B. Sample,\nC. Sample, D. Sample, E. Sample, F. Sample", "About GenSkew", JOptionPane.PLAIN_MESSAGE);
    }


    /**
     * Querys the user for default resolution of exported plot images.
     *
     */
    public void actionSetResolution() {
        //  Maximum values and minimum ranges of these values are still hardcoded
        String result = (String) JOptionPane.showInputDialog(main_frame, "Enter the resolution for plot images\n(e.g. 1024x768)", "Set output resolution",
                JOptionPane.PLAIN_MESSAGE, null, null, user_export_width + "x" + user_export_height);
        // showInputDialog returns null when cancelled; empty input also leaves the resolution
        // unchanged.
        if ((result != null) && (result.length() > 0)) {
            try {
                String[] output_values = result.split("x");
                // Width is clamped to 320..5000 and height to 240..5000, e.g. '100x9000' gives
                // 320x5000. Only a lowercase 'x' separates the two numbers.
                this.user_export_width = Math.max(320, Math.min(5000, Integer.parseInt(output_values[0].trim())));
                // With input like '800', the width is already stored when the missing height
                // throws ArrayIndexOutOfBoundsException, so only the width changes. A non-numeric
                // width throws NumberFormatException before anything is stored.
                this.user_export_height = Math.max(240, Math.min(5000, Integer.parseInt(output_values[1].trim())));
            } catch (NumberFormatException badchoice) {
            } catch (ArrayIndexOutOfBoundsException badchoice) {
            }
        }
    }


    /**
     * Manages Action Events of menues.
     *
     */
    public void actionPerformed(ActionEvent e) {
        //  Ends program execution
        if ("ActionExit".equals(e.getActionCommand())) {
            // Ends the JVM at once; running workers are not waited for.
            System.exit(0);

            //  Opens a child window with the help text
        } else if ("ActionHelp".equals(e.getActionCommand())) {
            actionHelp();

            //  Opens a modal about box window
        } else if ("ActionAbout".equals(e.getActionCommand())) {
            actionAbout();

            //  Opens a sequence input file
        } else if ("ActionFileOpen".equals(e.getActionCommand())) {
            actionFileOpen();

            //  Sets output image resolution
        } else if ("ActionFileSetResolution".equals(e.getActionCommand())) {
            actionSetResolution();

            //  Saves plot into an JPEG image file
        } else if ("ActionFileSaveJPGPlot".equals(e.getActionCommand())) {
            actionFileSavePlotImage("jpg");

            //  Save plot into a PNG image file
        } else if ("ActionFileSavePNGPlot".equals(e.getActionCommand())) {
            actionFileSavePlotImage("png");

            //  Saves raw skew data into a plain text file
        } else if ("ActionFileSavePlotData".equals(e.getActionCommand())) {
            actionFileSavePlotData();

            //  Saves sequence rearranged relatively to the origin of replication as fasta file
        } else if ("ActionFileSaveSequence".equals(e.getActionCommand())) {
            actionFileSaveSequence();

            //  Forces exchange of redundant Nucl2 value if Nucl2 equals new Nucl1
        } else if ("ActionNucl1Edited".equals(e.getActionCommand())) {
            user_nucl1 = this.nucl1_list.getSelectedIndex();
            if (user_nucl2 == user_nucl1) {
                //  Picks the complementary symbol (A<->T, C<->G) for Nucl2
                user_nucl2 = 3 - user_nucl1;
                // setSelectedIndex fires ActionNucl2Edited on the second list. That branch reads
                // the new index and starts the recomputation, so this one starts none.
                this.nucl2_list.setSelectedIndex(user_nucl2);
            } else
                //  Recomputes Skew Data according to new parameters
                recomputeSkewThread();

            //  Forces exchange of Nucl2 value if new Nucl2 equals Nucl1
        } else if ("ActionNucl2Edited".equals(e.getActionCommand())) {
            user_nucl2 = this.nucl2_list.getSelectedIndex();
            if (user_nucl2 == user_nucl1) {
                //  Picks the complementary symbol (A<->T, C<->G) for Nucl2
                user_nucl2 = 3 - user_nucl1;
                // The list is still firing this event, so this fires no nested ActionNucl2Edited;
                // the recomputation below is the only one.
                this.nucl2_list.setSelectedIndex(user_nucl2);
            }
            //  Recomputes Skew Data according to new parameters
            recomputeSkewThread();
        }
    }


    /**
     * Watches parameter fields for value changes.
     *
     */
    public void propertyChange(PropertyChangeEvent e) {
        // A listener on a component receives every property change (font, border and so on). Only
        // committed field values, reported as 'value', are acted on.
        if ("value".equals(e.getPropertyName())) {

            //  Identifies changed element
            Object source = e.getSource();
            if (source == this.windowsize_field) {

                //  Changes windowsize only if another file has not been loaded and parses field value
                //  and sets new windowsize to between 1 and max(100, seq_length/10000)
                if (!this.new_file_loaded) {
                    // Clamps to 1..max(100, length / 10000). For 4,600,000 symbols the upper limit
                    // is 460; for 500,000 symbols it is 100. intValue truncates a fractional
                    // entry, so 12.7 becomes 12.
                    this.user_windowsize = Math.max(1, Math.min(((Number) windowsize_field.getValue()).intValue(), Math.max(100, infile_dna.get_seq_length() / 10000)));
                    // Writing back the value as a clamped Integer fires one nested value event
                    // unless the field holds it already; clamping again yields the same number, so
                    // no further event follows. Only the call that fires no event recomputes.
                    windowsize_field.setValue(new Integer(this.user_windowsize));
                    if (new Integer(this.user_windowsize).equals(e.getNewValue()))
                        recomputeSkewThread();
                }

            } else if (source == this.stepsize_field) {

                //  Changes stepsize only if another file has not been loaded and parses field value
                //  and sets new stepsize to between seq_length/1000 and seq_length-1
                if (!this.new_file_loaded) {
                    // Clamps to length / 1000 (at least 1, as when a file is opened) .. length - 1,
                    // e.g. 4600..4,599,999 for 4,600,000 symbols.
                    this.user_stepsize = Math.max(Math.max(1, infile_dna.get_seq_length() / 1000), Math.min(((Number) stepsize_field.getValue()).intValue(), infile_dna.get_seq_length() - 1));
                    // As with the window size, a changed value fires one nested event, which
                    // settles because clamping twice gives the same number and recomputes.
                    stepsize_field.setValue(new Integer(this.user_stepsize));
                    if (new Integer(this.user_stepsize).equals(e.getNewValue()))
                        recomputeSkewThread();
                }

            } else if (source == this.origin_field) {

                //  Changes user_origin parameter only
                //  and sets oriC to between 1 and seq_length
                this.user_origin = Math.max(1, Math.min(((Number) origin_field.getValue()).intValue(), infile_dna.get_seq_length()));
                //  Note, that this edition happened by user intervene
                origin_field.setValue(new Integer(this.user_origin));
                // From now on recomputeSkew leaves user_origin as entered until the next file is
                // loaded.
                this.user_origin_modified = true;
                // Yellow marks an origin that recomputeSkew will keep; opening a new file paints
                // it white again.
                this.origin_field.setBackground(Color.YELLOW);
            }
        }
    }


    /**
     * Empty handler for mouse clicks.
     *
     */
    public void mouseClicked(MouseEvent e) {
    }


    /**
     * Empty handler for the mouse cursor entering.
     *
     */
    public void mouseEntered(MouseEvent e) {
    }


    /**
     * Empty handler for the mouse cursor leaving.
     *
     */
    public void mouseExited(MouseEvent e) {
    }


    /**
     * Empty handler for mouse-button presses.
     *
     */
    public void mousePressed(MouseEvent e) {
    }


    /**
     * Initializes GenSkewApp and shows the main window.
     * @param args commandline arguments are ignored
     */
    public static void main(String[] args) {
        //  Use the platform independent, cross platform look and feel
        try {
            // If the look and feel cannot be set, the platform default stays and startup
            // continues.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
        }

        //  Creates main GUI
        main_frame = new JFrame("GenSkew");
        //  Creates new GenSkewApp and initializes GUI elements
        GenSkewApp app = new GenSkewApp();
        //  Sets menubar
        main_frame.setJMenuBar(app.createMenuBar());
        //  Sets content panel
        main_frame.setContentPane(app.createContentPane());
        //  Adds toolbar
        main_frame.getContentPane().add(app.createToolBar(), BorderLayout.NORTH);
        //  Adds status bar
        main_frame.getContentPane().add(app.createStatusBar(), BorderLayout.SOUTH);

        //  Displays the window.
        main_frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                //  Ends program execution
                System.exit(0);
            }
        });
        main_frame.setSize(640, 480);
        main_frame.setVisible(true);
    }
}
