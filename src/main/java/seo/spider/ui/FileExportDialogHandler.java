/*
 * Exports reports by asking the user where to save each one: report files through a save dialog
 * offering CSV and two Excel formats, sitemaps through a dialog with a sitemap filter, and
 * screenshots through a directory chooser. Each dialog records the parent directory of the user's
 * choice. The report listener built afterwards pairs a progress listener with a completion
 * listener that receives that directory and the chooser's selected format. SERP exports first ask
 * which filter to use through a choice dialog, and messages appear in an info dialog.
 */
package seo.spider.ui;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.scene.control.ChoiceDialog;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.CompositeReportListener;
import seo.spider.reports.ReportListener;
import seo.spider.reports.SerpDataFilter;
import seo.spider.reports.SerpSummaryReport;
import seo.spider.results.ResultsManager;
import seo.spider.ui.filters.FileFilters;
import seo.spider.util.ProductInfo;

import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

/**
 * Handles all report exports which specify the desired file to save the report into from a file dialog
 */
public class FileExportDialogHandler extends ReportExporter {

    private static final Logger log = LogManager.getLogger(FileExportDialogHandler.class.getName());

    // Preferences and parent window for dialogs
    private UiPreferences owner;
    /**
     * Parent window for every dialog opened here.
     */
    private Window window;

    // Dialog
    private CheckedFileChooser fileChooser = null;
    /**
     * Parent directory of the latest chosen file or folder; a cancelled dialog leaves it as it
     * was.
     */
    private String lastDirectory;

    public FileExportDialogHandler(UiPreferences owner, ResultsManager results,
                            Window window) {
        super(results);
        this.owner = owner;
        this.window = window;
        this.fileChooser = null;
    }

    @Override
    protected File getExportFile(String name) {
        return showSaveDialog(name);
    }

    @Override
    protected File getSitemapFile(String name) {
        return showSaveDialogWithFilter(name, FileFilters.sitemapFilter());
    }

    @Override
    protected ReportListener getReportContext() {
        CompositeReportListener listeners = new CompositeReportListener();
        // Reads lastDirectory and the chooser's format at the moment it is called, so it reflects
        // the dialogs already shown.
        listeners.addListener(new ExportProgressListener(window));
        listeners.addListener(createReportSource());
        return listeners;
    }

    @Override
    protected File getScreenshotFile(String name) {
        DirectoryChooser dialog = new DirectoryChooser();
        dialog.setTitle("Choose destination directory");
        // Returns null when the user cancels, and rememberDirectory then keeps the previous value.
        File dir = dialog.showDialog(window);
        // Stores the parent of the chosen folder, not the folder itself.
        rememberDirectory(dir);
        return dir;
    }

    @Override
    protected void showExportMessage(final String message) {
        InfoDialog.show(window, "Info", message);
    }

    @Override
    protected SerpDataFilter getSerpReport() {
        log.info("Asking user to selected a SERP data filter");
        final List<SerpDataFilter> serpFilters = SerpSummaryReport.buildSerpRows(results);
        final ChoiceDialog<String> dialog = createSerpChoiceDialog(serpFilters);

        dialog.initOwner(window);
        dialog.setTitle(ProductInfo.getFullName());
        dialog.setHeaderText("Select SERP filter to export:");

        // Stays null when the dialog is cancelled, and callers receive null as the result.
        SerpDataFilter filter = null;
        final Optional<String> result = dialog.showAndWait();
        if (result.isPresent()) {
            filter = findSerpFilter(result.get(), serpFilters);
        } else {
            log.info("User cancelled instead of choosing a SERP data filter");
        }
        return filter;
    }

    private ChoiceDialog<String> createSerpChoiceDialog(List<SerpDataFilter> filters) {
        final List<String> labels = filters.stream()
                .map(SerpDataFilter::getName)
                .collect(Collectors.toList());

        // Preselects the first filter, so the list must not be empty or get(0) throws.
        return new ChoiceDialog<>(filters.get(0).getName(), labels);
    }

    private SerpDataFilter findSerpFilter(String name, List<SerpDataFilter> filters) {
        SerpDataFilter dataSerpFilter = null;
        for (SerpDataFilter scanningFilter : filters) {
            // The first filter with an equal name wins, and with no match the method returns null.
            if (name.equals(scanningFilter.getName())) {
                dataSerpFilter = scanningFilter;
                break;
            }
        }
        log.info("Data filter selected " + dataSerpFilter);
        return dataSerpFilter;
    }

    // File selection

    private void configureFileChooser(String fileName, FileChooser.ExtensionFilter filter) {
        // A fresh chooser is built for each dialog, so filters and the initial name never carry
        // over from an earlier one.
        fileChooser = new CheckedFileChooser();
        fileChooser.setInitialFileName(fileName);
        fileChooser.getExtensionFilters().clear();
        fileChooser.getExtensionFilters().add(filter);
        fileChooser.setSelectedExtensionFilter(filter);
        // The dialog opens in the directory kept in the preferences, not in lastDirectory.
        FileChooserUtils.setInitialDirectory(fileChooser, owner.getOpenSaveDir2());
    }

    private File showSaveDialog(final String fileName) {
        // CSV is added first and the two Excel filters after it, and then the user's preferred
        // export format is selected among the three.
        configureFileChooser(fileName, FileFilters.csvFilter());

        // Excel files
        fileChooser.getExtensionFilters().add(FileFilters.excel97Filter());
        fileChooser.getExtensionFilters().add(FileFilters.excelWorkbookFilter());


        FileChooserUtils.selectUsersPreferedFormat(fileChooser, owner.getExportFormat());

        File file = fileChooser.showSaveDialog(window);
        rememberDirectory(file);
        return file;
    }

    private File showSaveDialogWithFilter(final String fileName, final FileChooser.ExtensionFilter filter) {
        configureFileChooser(fileName, filter);
        File file = fileChooser.showSaveDialog(window);
        rememberDirectory(file);
        return file;
    }

    // Export listeners

    private ReportCompletionListener createReportSource() {
        return new ReportCompletionListener(owner, lastDirectory, selectedFormat());
    }

    private String selectedFormat() {
        String selectedFormat = "";
        // Before any save dialog has been shown there is no chooser, and the format stays empty.
        if (fileChooser != null) {
            selectedFormat = FileChooserUtils.getSelectedFormat(fileChooser);
        }
        // The xml format from the sitemap dialog is passed on as empty.
        if ("xml".equals(selectedFormat)) {
            selectedFormat = "";
        }
        return selectedFormat;
    }

    private void rememberDirectory(File file) {
        // A null file from a cancelled dialog, or a file with no parent, leaves the last directory
        // unchanged.
        if (file != null && file.getParent() != null) {
            lastDirectory = file.getParent();
        }
    }
}
