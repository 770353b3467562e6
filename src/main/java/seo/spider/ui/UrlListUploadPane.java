/*
 * Provides the list-mode input bar: an upload menu that gathers URLs from a file, typed or pasted
 * text, a sitemap URL or a sitemap index URL, plus an export button. Each upload choice builds a
 * new file or string reader wired to a throttled progress listener and opens a FileReadDialog.
 * That dialog calls back onOk to start the crawl or onCancel to drop the input. The two readers
 * and sourceLabel are the shared state. currentItems takes the file reader's list when it is
 * non-empty and the text reader's list otherwise, and that list feeds both the spider start and
 * the export.
 */
package seo.spider.ui;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;
import seo.spider.io.CompletingReadListener;
import seo.spider.io.NoOpReadListener;
import seo.spider.io.UrlListFileReader;
import seo.spider.io.UrlListFileReaderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.io.UrlListStringReader;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderCommands;
import seo.spider.spider.SpiderStartData2;
import seo.spider.ui.filters.FileFilters;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.LineEndingFormatter;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class UrlListUploadPane extends BaseInputPanel implements DialogCallback {

  private static final Logger LOG = LogManager.getLogger(UrlListUploadPane.class.getName());

  private final Window window;
  private final UiPreferences directoryStore;
  private final SpiderConfig config;
  private final CrawlControls controls;

  private final MenuButton uploadMenu;
  private final Button exportButton;
  private final TextArea manualEntryArea;

  private final WindowTitleUpdater statusPanel;
  private final FileExportDialogHandler tracker;
  private final ResultsManager results;

  private UrlListFileReader fileLoader;
  private UrlListStringReader textLoader;

  /**
   * Text shown in the status bar once the crawl starts: a file name, a sitemap URL, or a label for
   * entered or pasted text.
   */
  private String sourceLabel;

  /**
   * Label of the menu item that opens the sitemap URL dialog.
   */
  private static final String enterManuallyLabel = UiStrings.modeListUploadListButtonSitemap();

  public UrlListUploadPane(Window window,
                           UiPreferences directoryStore,
                           SpiderConfig config,
                           CrawlControls controls,
                           ApiManager apiManager,
                           ResultsManager results,
                           WindowTitleUpdater statusPanel,
                           FileExportDialogHandler tracker) {
    super(controls, apiManager, config);
    this.window = window;
    this.directoryStore = directoryStore;
    this.config = config;
    this.controls = controls;
    this.results = results;

    this.uploadMenu = createUploadMenu();
    this.exportButton = createExportButton();
    this.manualEntryArea = new TextArea();
    this.manualEntryArea.setTextFormatter(new LineEndingFormatter());
    // Both readers start with no-op listeners, so isInputValid and currentItems work before any
    // upload; each upload replaces the reader it uses.
    this.fileLoader = new UrlListFileReader(new NoOpReadListener(), config);
    this.textLoader = new UrlListStringReader(new NoOpReadListener(), config);
    this.statusPanel = statusPanel;
    this.tracker = tracker;
    // The upload menu and export button sit between horizontal glue, followed by the base panel's
    // control nodes and a final glue.
    contentNodes.addAll(Arrays.asList(Padding.createHorizontalGlue(),
        uploadMenu, exportButton, Padding.createHorizontalStrut(15)));
    contentNodes.addAll(controlNodes);
    contentNodes.add(Padding.createHorizontalGlue());
  }

  @Override
  public void setActive(boolean active) {
    // Each activation resets the upload button text and overwrites the crawl settings below with
    // list-mode values.
    super.setActive(active);
    uploadMenu.setText("Upload");
    applyListModeSettings(config);
  }

  /**
   * Forces list-mode crawl settings: depth limiting on with a limit of 0, robots.txt ignored,
   * canonicals and rel next or prev not followed, and all subdomains and paths outside the start
   * folder allowed.
   */
  public static void applyListModeSettings(SpiderConfig config) {
    config.getCrawlConfig().setLimitSearchDepth(true);
    config.getCrawlConfig().setSearchDepthLimit(0);
    config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.IGNORE);
    config.getCrawlConfig().setCrawlCanonicals(false);
    config.getCrawlConfig().setCrawlRelNextPrev(false);
    config.getPersistableState().mInteralURLConfig.setCrawlAllSubdomains(true);
    config.getPersistableState().mInteralURLConfig.setCrawlOutsideStartFolder(true);
  }

  @Override
  public void clearData() {
    fileLoader.cancel();
  }

  @Override
  public boolean isInputValid() {
    // Input counts as valid when either reader holds at least one URL.
    return !fileLoader.getUrlList().isEmpty() || !textLoader.getUrlList().isEmpty();
  }

  @Override
  public String getErrorMessage() {
    return "Please upload a valid URL list file.";
  }

  @Override
  public String getErrorTitle() {
    return "Invalid URL list";
  }

  @Override
  public void disableInput() {
    uploadMenu.setDisable(true);
    exportButton.setDisable(true);
  }

  @Override
  public void enableInput() {
    uploadMenu.setDisable(false);
    // Export stays disabled until the crawl data's urlMap holds at least one URL.
    final boolean hasListCrawlData = !results.getCrawlData().urlMap.isEmpty();
    exportButton.setDisable(!hasListCrawlData);
  }

  @Override
  public String getInputText() {
    return "";
  }

  @Override
  public void onUrlsLoaded(List<UrlListItem> urls) {
    // URLs from a saved crawl go into the file reader, which currentItems prefers over the text
    // reader.
    fileLoader.setUrlList(urls);
    statusPanel.setStatus("Loaded from saved crawl");
  }

  @Override
  public ActivityState createSpiderOptions() {
    // List mode does not crawl page resources.
    return new ActivityState(SpiderMode.LIST)
              .setCrawlPageResources(false);
  }

  @Override
  public void configureSpider(SpiderCommands spiderCommands,
      SpiderConfig config, ResultsManager results, ApiManager apiManager) {
    spiderCommands.startSpider(
        new SpiderStartData2(results, config, currentItems(), apiManager));
  }

  // DialogCallback methods

  @Override
  public void onOk() {
    LOG.info("User clicked OK after loading the file list, starting the spider");
    // Starts the crawl with the loaded list, then shows its source in the status bar.
    controls.start();
    statusPanel.setStatus(sourceLabel);
  }

  @Override
  public void onCancel() {
    LOG.info("User clicked Cancel clearing data");
    // Resets the button text, cancels any file read and clears the text reader.
    uploadMenu.setText("Upload");
    fileLoader.cancel();
    textLoader.clear();
  }

  /**
   * Loads a file without the progress dialog. When reading completes, onOk is scheduled on the
   * JavaFX thread through Platform.runLater, which starts the crawl. A file that does not exist is
   * ignored, and sourceLabel is left unchanged.
   */
  public void loadFile(File file) {

    if (file.exists()) {
      UrlListFileReaderConfig fileListFmts = new UrlListFileReaderConfig(
            UrlListFileTypeDetector.detectFileType(file), config);
      CompletingReadListener completingReadListener =
          () -> Platform.runLater(this::onOk);
      fileLoader = new UrlListFileReader(completingReadListener, config);
      fileLoader.read(file, fileListFmts);
    }
  }

  // Private Methods

  private void showFileDialog() {
    LOG.info("Asking user to upload file list");
    // A null file means the chooser was closed without a choice.
    File file = createFileChooser().showOpenDialog(window);
    if (file != null) {
      loadFromFile(file);
    } else {
      LOG.info("File selection cancelled");
    }
  }

  private void showManualEntryDialog() {
    LOG.info("Asking user to enter file list manually");
    Optional<ButtonType>
        urlDialogResult =
        InfoDialog.showAndWait(window,
                               "URL List",
                               buildManualEntryPane(),
                               DialogHelpers.Resizable.FALSE,
                               ButtonType.NEXT,
                               ButtonType.CANCEL);

    // Only NEXT loads the text; an empty result, such as when the dialog is closed, does nothing.
    if (urlDialogResult.isPresent()) {
      if (urlDialogResult.get() == ButtonType.NEXT) {
        sourceLabel = UiStrings.modeContextEnteredManually();
        loadFromText(manualEntryArea.getText());
      } else {
        LOG.info("User cancelled manually entering a url list");
      }
    }
  }

  private void pasteFromClipboard() {
    // Clipboard text goes through the same reader and dialog as manual entry.
    String clipped = ClipboardHelpers.readFromClipboard();
    sourceLabel = UiStrings.modeContextPasted();
    loadFromText(clipped);
  }

  private void showSitemapDialog() {
    LOG.info("Asking user for sitemap URL");
    // A null URL means the prompt was dismissed, so nothing is loaded.
    URL sitemapUrl = new UrlInputDialog(window).promptForUrl();
    if (sitemapUrl != null) {
      loadSitemap(sitemapUrl);
    }
  }

  private void showSitemapIndexDialog() {
    LOG.info("Asking user for sitemap index URL");
    URL sitemapIndexUrl = new UrlInputDialog(window).promptForUrl();
    if (sitemapIndexUrl != null) {
      loadSitemapIndex(sitemapIndexUrl);
    }
  }

  private void exportList() {
    LOG.info("User exporting list");
    // Exports the same list the crawl uses, in the order it was imported.
    tracker.startExport("list_mode_export",
        "Internal - All",
        "",
        new UrlListTableModel(results, currentItems()));
  }

  /**
   * Same flow as loadSitemap, except that the reader is asked to read a sitemap index.
   */
  private void loadSitemapIndex(URL sitemapUrl) {
    sourceLabel = sitemapUrl.toString();
    ProgressPanel pp = new ProgressPanel();
    UiReadListener updater = new UiReadListener(pp);
    ThrottledReadListener listener = new ThrottledReadListener(updater);
    fileLoader = new UrlListFileReader(listener, config);
    // The read starts before the dialog is shown; the dialog shows progress through the panel
    // shared with the listener and calls back onOk or onCancel.
    fileLoader.readSiteMapIndex(sitemapUrl);
    new FileReadDialog(pp, window, this).show();
  }

  private void loadSitemap(URL sitemapUrl) {
    sourceLabel = sitemapUrl.toString();
    ProgressPanel pp = new ProgressPanel();
    UiReadListener updater = new UiReadListener(pp);
    ThrottledReadListener listener = new ThrottledReadListener(updater);
    fileLoader = new UrlListFileReader(listener, config);
    fileLoader.readSiteMap(sitemapUrl);
    new FileReadDialog(pp, window, this).show();
  }

  private CheckedFileChooser createFileChooser() {
    CheckedFileChooser chooser = new CheckedFileChooser();
    chooser.getExtensionFilters().clear();
    chooser.getExtensionFilters().addAll(FileFilters.defaultFilters());
    chooser.setInitialFileName("urllist");
    // Opens in the directory remembered by loadFromFile.
    FileChooserUtils.setInitialDirectory(chooser, directoryStore.getOpenSaveDir2());
    return chooser;
  }

  private void loadFromFile(File file) {

    // Remembers the file's folder, without a trailing separator, for the next chooser.
    directoryStore
        .setOpenSaveDir(FilenameUtils.getFullPathNoEndSeparator(file.toString()));

    sourceLabel = file.getName();

    // The format comes from content-based detection; for example, an XML file with sitemapindex
    // near the top is read as a sitemap index.
    UrlListFileReaderConfig fileListFmts = new UrlListFileReaderConfig(
        UrlListFileTypeDetector.detectFileType(file), config);

    // show the progress bar settings
    ProgressPanel pp = new ProgressPanel();
    UiReadListener updater = new UiReadListener(pp);
    // Progress passes from the reader through the throttled listener to the UI listener and its
    // panel.
    ThrottledReadListener listener = new ThrottledReadListener(updater);
    fileLoader = new UrlListFileReader(listener, config);
    fileLoader.read(file, fileListFmts);
    FileReadDialog dialog = new FileReadDialog(pp, window, this);
    dialog.show();
  }

  private Node buildManualEntryPane() {
    BorderPane borderPane = new BorderPane();
    borderPane.setPrefSize(600, 400);

    Label label =
        new Label(
            "Manually enter or paste URLs. "
                + "Each URL must be on its own line and start with http:// or https://");
    label.setWrapText(true);
    label.setPadding(new Insets(10, 0, 10, 0));
    borderPane.setTop(label);

    // The text area is one instance reused by every dialog, so its old text is cleared each time.
    manualEntryArea.setText("");

    borderPane.setCenter(manualEntryArea);
    // Focus is requested later through Platform.runLater instead of while the pane is still being
    // built.
    Platform.runLater(() -> manualEntryArea.requestFocus());

    return borderPane;
  }

  private void loadFromText(String text) {
    ProgressPanel pp = new ProgressPanel();
    UiReadListener updater = new UiReadListener(pp);
    ThrottledReadListener listener = new ThrottledReadListener(updater);
    // Only the text reader is replaced here; the menu action has already cancelled the file
    // reader.
    textLoader = new UrlListStringReader(listener, config);
    textLoader.read(text);
    FileReadDialog dialog = new FileReadDialog(pp, window, this);
    dialog.show();
  }

  private List<UrlListItem> currentItems() {
    // Stores the file reader's URL stats as the crawl data cache, even when the text reader's list
    // is the one returned.
    results.getCrawlData().cache = fileLoader.getUrlStats();
    // The file list wins when it is non-empty; otherwise the text list is used, which may itself
    // be empty.
    return fileLoader.getUrlList().isEmpty() ? textLoader.getUrlList() : fileLoader.getUrlList();
  }

  private MenuItem createMenuItem(String text, EventHandler<ActionEvent> handler) {
    MenuItem item = new MenuItem(text);
    // Before any upload action runs, the current file read is cancelled and the text reader is
    // cleared.
    item.setOnAction(event -> {
      fileLoader.cancel();
      textLoader.clear();
      handler.handle(event);
    });
    return item;
  }

  private MenuButton createUploadMenu() {
    MenuButton menu = new MenuButton();
    menu.setMinHeight(30);
    menu.getItems().add(createMenuItem("From a File...",
                                       event -> showFileDialog()));
    menu.getItems()
        .add(createMenuItem("Enter Manually...",
                            event -> showManualEntryDialog()));

    menu.getItems()
        .add(createMenuItem("Paste",
                            event -> pasteFromClipboard()));

    menu.getItems()
        .add(createMenuItem(enterManuallyLabel,
                            event -> showSitemapDialog()));

    menu.getItems()
        .add(createMenuItem("Download Sitemap Index...",
                            event -> showSitemapIndexDialog()));

    return menu;
  }

  private Button createExportButton() {
    Button button = new Button("Export", FontAwesomeUtils.create(FontAwesome.Glyph.UPLOAD, FontAwesomeUtils.Size.SMALL));
    button.setMinHeight(30);
    // Starts disabled; enableInput turns it on once crawl data exists.
    button.setDisable(true);
    button.setTooltip(new Tooltip("Export URLs maintaining the order they were imported"));
    button.setOnAction(event -> exportList());
    return button;
  }
}
