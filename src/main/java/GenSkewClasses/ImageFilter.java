/*
 * Limits a file chooser to folders and to files with a JPG or PNG extension: accept decides each
 * entry and getDescription supplies the filter's label.
 */
package GenSkewClasses;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the plot saving dialog: shows folders and image files.
 */
public class ImageFilter extends FileFilter {

    /**
     * Accepts folders and files ending in .jpg, .jpeg or .png in any letter case.
     *
     * @param file the file to check
     * @return boolean true, if the file is shown in the dialog
     */
    public boolean accept(File file) {
        //  Folders stay visible to allow navigation
        if (file.isDirectory())
            return true;
        // Lowercasing first lets names such as PLOT.PNG match.
        String name = file.getName().toLowerCase();
        // Only the name's suffix is checked, not the file content.
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }


    /**
     * Describes the accepted files.
     *
     * @return String the description shown in the dialog
     */
    public String getDescription() {
        return "Images (*.jpg, *.jpeg, *.png)";
    }
}
