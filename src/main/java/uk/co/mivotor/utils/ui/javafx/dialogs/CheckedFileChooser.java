package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.File;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.commons.lang3.SystemUtils;

import uk.co.mivotor.utils.io.SFFileUtils;

/**
 * Provides methods for choosing files using a FileChooser window
 * Save dialog method has the additional check in it of automatically show overwrite dialog on Linux
 */
public class CheckedFileChooser {

    private final FileChooser fileChooser = new FileChooser();


    /**
     * Gets the file extension filters used to display files of certain types.
     *
     * @return an {@link ObservableList} which contains the {@link FileChooser.ExtensionFilter}
     * defining the different file extension filters
     */
    public ObservableList<FileChooser.ExtensionFilter> getExtensionFilters() {
        return fileChooser.getExtensionFilters();
    }

    /**
     * Initial file name that will be used in the {@link FileChooser}
     * @param initialFileName The initial file name
     */
    public void setInitialFileName(final String initialFileName) {
        fileChooser.setInitialFileName(initialFileName);
    }

    /**
     * Sets the initial directory used by the FileChooser dialog.
     *
     * @param directory the location used for the initial directory of the {@code FileChooser} dialog
     */
    public void setInitialDirectory(final File directory) {
        fileChooser.setInitialDirectory(directory);
    }

    /**
     * Sets the file extension filter that is selected for a save dialog.
     *
     * @param selectedExtensionFilter may be {@code null}
     */
    public void setSelectedExtensionFilter(final FileChooser.ExtensionFilter selectedExtensionFilter) {
        fileChooser.setSelectedExtensionFilter(selectedExtensionFilter);
    }

    public FileChooser.ExtensionFilter getSelectedExtensionFilter() {
        return fileChooser.getSelectedExtensionFilter();
    }

    /**
     * Shows a new file save dialog. This method blocks the calling thread until
     * the user chooses a file or closes the dialog.
     *
     * @param ownerWindow {@link Window} which "owns" the dialog
     * @return the chosen file or null if no selection was made
     */
    public File showSaveDialog(final Window ownerWindow) {
        // The Linux branch below reads the first pattern of the selected filter, so a save dialog
        // with no filters cannot be handled.
        assert !fileChooser.getExtensionFilters().isEmpty() : "Save dialog must have at least 1 extension filter";

        File file = fileChooser.showSaveDialog(ownerWindow);

        //On Linux, add the selected extension and confirm before overwriting an existing file
        if(SystemUtils.IS_OS_LINUX && file != null) {
            // Turns a pattern such as "*.csv" into ".csv" and appends it when the chosen name
            // lacks it; only the first extension of the selected filter is used.
            file = SFFileUtils.ensureSuffix(file, fileChooser.getSelectedExtensionFilter().getExtensions().get(0).replace("*",""));
            // Only reached on Linux, where the chooser itself may not ask before overwriting.
            if(file.exists()) {
                final boolean result = ConfirmDialog.showAndWait(ownerWindow, "File Exists",
                        "A file named \"" + file.getName() + "\" already exists. Do you want to replace it?",
                        "The file already exists in \"" + file.getParent() + "\". Replacing it will overwrite its contents."
                );

                if(!result) {
                    // Declining the overwrite reopens the chooser, recursing once per refusal;
                    // cancelling the new chooser returns null.
                    return showSaveDialog(ownerWindow);
                }

            }
        }

        return file;
    }

    /**
     * Shows a new file open dialog. This method again blocks the calling thread
     * until the user selects a file or closes the dialog.
     *
     * @param ownerWindow {@link Window} which "owns" the dialog
     * @return the selected File or null if no selection was made
     */
    public File showOpenDialog(final Window ownerWindow) {
        return fileChooser.showOpenDialog(ownerWindow);
    }

    /**
     * Sets the title of the {@code FileChooser} so that it can be displayed.
     *
     * @param title the title string; may be {@code null}
     */
    public void setTitle(final String title) {
        fileChooser.setTitle(title);
    }

    public List<File> showOpenMultipleDialog(final Window ownerWindow) {
        return fileChooser.showOpenMultipleDialog(ownerWindow);
    }
}
