/*
 * Helpers for file and directory choosers that read or restore the chosen extension filter by its
 * description and set a starting directory only when it exists. Both setInitialDirectory overloads
 * pass a setter reference to doSetInitialDirectory, which cleans the path and decides which
 * directory to apply.
 */
package uk.co.mivotor.utils.ui;

import java.io.File;
import java.util.function.Consumer;

import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;

public class FileChooserUtils {
    private static final Logger logger = LogManager.getLogger(FileChooserUtils.class);

    private FileChooserUtils() {
    }

    /**
     * Return the description of the selected filter or empty string.
     */
    public static String getSelectedFormat(CheckedFileChooser checkedFileChooser) {
        // Stays empty when no filter is selected, so callers get "" rather than null.
        String format = "";

        FileChooser.ExtensionFilter selectedExtensionFilter = checkedFileChooser.getSelectedExtensionFilter();
        if (selectedExtensionFilter != null) {
            format = selectedExtensionFilter.getDescription();
        }

        return format;
    }

    public static void selectUsersPreferedFormat(CheckedFileChooser checkedFileChooser, String preferedFormat) {
        for (FileChooser.ExtensionFilter extensionFilter : checkedFileChooser.getExtensionFilters()) {
            // The first filter whose description matches exactly is selected; if none matches, the
            // current selection is left unchanged.
            if (extensionFilter.getDescription().equals(preferedFormat)) {
                checkedFileChooser.setSelectedExtensionFilter(extensionFilter);
                return;
            }
        }
    }

    public static void setInitialDirectory(DirectoryChooser fileChooser, String initialDir) {
        doSetInitialDirectory(initialDir, fileChooser::setInitialDirectory);
    }

    public static void setInitialDirectory(CheckedFileChooser fileChooser, String initialDir) {
        doSetInitialDirectory(initialDir, fileChooser::setInitialDirectory);
    }

    public static void doSetInitialDirectory(String initialDir, Consumer<File> setInitialDirectory) {
        String checkedDir = initialDir;

        // Strips the four-character \\?\ prefix, so \\?\C:\data becomes C:\data before the File is
        // built.
        if (initialDir.startsWith("\\\\?\\")) {
            checkedDir = initialDir.substring(4);
            logger.info("Fixing up UNC path: " + initialDir + " -> " + checkedDir);
        }

        File folder = new File(checkedDir);

        if ((folder.exists()) && (folder.isDirectory())) {
            logger.info("Setting initial directory to " + folder.getAbsolutePath());
            setInitialDirectory.accept(folder);
        } else {
            logger.info("Non existent initial directory " + folder.getAbsolutePath());
            // Passing null instead of skipping the call clears any initial directory set earlier,
            // so the chooser falls back to its own default.
            setInitialDirectory.accept(null);
        }
    }

}
