/*
 * Opens one window per visualisation key, holding a menu bar, a toolbar, a stack of web surfaces
 * over a placeholder, and a legend bar, and generates chart data for the selected node. selectNode
 * pushes a session onto the view history and loads the HTML page into a new surface. When the page
 * has loaded, initialiseChart and then startGeneration run, and the subclass's generateData works
 * on a single background thread while a cancellable progress dialog is shown. handleResult moves
 * back to the FX thread to apply a script, reset the view, or clear the chart. The currentState
 * property copies the current session into the legend and the URL field.
 */
package uk.co.mivotor.ui.visualisations;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Dimension2D;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.PopOver;
import org.controlsfx.control.SegmentedButton;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.results.SpiderUrlListener;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.AppIcons;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.KeyCombinations;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Superclass for displaying visualisations - sets up stage with toolbar, and web view.
 */
public abstract class BaseVisualisation<C extends VisConfiguration> implements JavaBridge {

  private final static Logger log = LogManager.getLogger(BaseVisualisation.class);

  /**
   * Initial scene width and height, used by buildStage.
   */
  private static final Dimension2D defaultSize = new Dimension2D(1024, 768);
  /**
   * Open windows by key. The two static open methods reuse an entry and bring its stage to the
   * front, createInstance adds entries, and cleanup removes the entry stored under the window
   * title.
   */
  private static final Map<String, BaseVisualisation<?>> instances = new HashMap<>();

  /**
   * Built once at class initialisation and keyed by family name, so a configured font name can be
   * looked up directly.
   */
  private static final Map<String, FontOption> fonts = loadFonts();

  /**
   * A single thread, so generation requests run one at a time in the order they were submitted. It
   * is shut down in cleanup.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(
     new NamedThreadFactory("JsonGenerator"));

  private final String htmlResource;
  private final StackPane container = new StackPane();
  private final RateLimitedMessageForwarder<Progress> progressForwarder;

  private final String title;
  private final ViewHistory history = new ViewHistory();
  private final Supplier<C> configFactory;
  /**
   * Enables the refresh button and picks the placeholder text. Package-visible; the constructor
   * seeds it from whether the URL list has any entries.
   */
  final BooleanProperty refreshable = new SimpleBooleanProperty(false);


  /**
   * Assigned once by registerListener and removed again by unregisterListener when the window
   * closes.
   */
  private SpiderUrlListener urlListListener;
  private ProgressDialog progressDialog;
  private PopOver popover;
  private Stage stage;
  /**
   * Volatile because the progress dialog's cancel action sets it on the FX thread, while
   * checkCancelled reads it on the generator thread. Only reset2 clears it.
   */
  private volatile boolean cancelled;
  /**
   * The session being shown. Listeners in the constructor and in createToolBar copy it to the
   * legend and the URL field; setting it to null clears both.
   */
  private ObjectProperty<VisSession> currentState = new SimpleObjectProperty<>();

  protected final ChartCommands webController;

  protected final PlaceholderUtils.Placeholder placeholder =
      PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.EYE_SLASH,
          "Perform or load a crawl to display a visualisation");
  protected ColumnLabelBar legend;
  protected final ResultsManager crawlData;
  protected final SpiderURLList allUrls;

  protected BaseVisualisation(Window window, String title, String htmlResource,
      ResultsManager crawlData, Supplier<C> configFactory) {
    this.title = title;
    this.crawlData = crawlData;
    this.htmlResource = htmlResource;
    this.configFactory = configFactory;
    // Only the internal "All" list is visualised. It is also the lock held during generation and
    // the list whose listener triggers refreshes.
    allUrls = crawlData.getUrlList("Internal", "All");
    progressForwarder = new RateLimitedMessageForwarder<>(this::updateProgress, 500L);
    legend = new ColumnLabelBar();
    buildStage(window, title);
    // The listener only fires on a change. With an empty list, set(false) below changes nothing,
    // so the placeholder keeps its initial text, which matches the false branch.
    refreshable.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) ->
        placeholder.getLabel().setText(newValue
            ? "Press refresh button to update graph to latest crawl data"
            : "Perform or load a crawl to display a visualisation"));
    refreshable.set(!allUrls.isEmpty());
    // Created after buildStage. The toolbar and menu handlers that use it only read it when
    // clicked, by which time it is assigned.
    webController = new ChartCommands(this::navigateTo);
    // When the session is non-null, the legend shows its search text on the left, its search field
    // in the centre and its selected node on the right.
    currentState.addListener((ChangeListener<VisSession>) (observable, oldValue, newValue) -> {
      if (newValue != null) {
        legend.setLeftText(newValue.getSearchText());
        legend.setCenterText(newValue.getSearchField());
        legend.setRightText(newValue.getSelectedNode());
      } else {
        legend.clear();
      }
    });
    registerListener();
  }

  @Override
  public void jsToJavaSaveSvg(String data) {
    // Switches to the FX thread, because the save dialog in writeSvgFile is a JavaFX window.
    Platform.runLater(() -> writeSvgFile(data));
  }

  @Override
  public void jsToJavaVisLoaded(String url) {
    Platform.runLater(() -> {
      // Stores the loaded URL as the session's search field.
      getCurrentState().setSearchField(url);

      VisSession current = history.current();
      // Setting null and then the same session forces change events even when the session object
      // is unchanged, so the legend and URL field re-read the updated values.
      currentState.set(null);
      currentState.set(current);
    });
  }

  /**
   * Can be used by clients instead of the {@link #openNodeOrFocus(String, String, Supplier)}
   * method - will load the default view if one isn't already loaded.
   */
  protected static void openOrFocus(String key, Supplier<BaseVisualisation<?>> visProvider) {
    // An existing window is only brought forward; it keeps the view it has and loads nothing.
    if (instances.containsKey(key)) {
      instances.get(key).stage.toFront();
    } else {
      createInstance(key, visProvider).loadDefault();
    }
  }

  /**
   * Can be used by subclasses when another page needs to select a particular graph node.  Eg the
   * link graph for a particular URL.
   */
  protected static void openNodeOrFocus(String key, String nodeName,
      Supplier<BaseVisualisation<?>> visProvider) {
    // Unlike openOrFocus, a new instance skips loadDefault, because the requested node is selected
    // straight away on either path.
    BaseVisualisation<?> vis = null;
    if (instances.containsKey(key)) {
      vis = instances.get(key);
      vis.stage.toFront();
    } else {
      vis = createInstance(key, visProvider);
    }

    vis.selectNode(nodeName);
  }

  protected void startGeneration() {

    // prepareView runs on the calling thread, while the dialog is queued for the FX thread.
    prepareView();
    showProgressDialog();

    executor.execute(() -> {
      // Holding the URL list's lock for the whole generation keeps other code that synchronises on
      // it waiting until the data is built. The current session URL is read when the task runs,
      // not when it is submitted.
      synchronized (allUrls) {
        generateData(allUrls, history.current().getUrl(), progressForwarder, this::checkCancelled,
            this::handleResult);
      }
    });
  }

  protected C getConfig() {
    // Sessions store a VisConfiguration. selectNode and the restore button only put factory output
    // or copies of it there, and the value is cast back to C here.
    return (C) history.current().getConfiguration();
  }

  protected VisSession getCurrentState() {
    return history.current();
  }

  protected String readResource(String res) {
    // Returns the empty string when the resource cannot be read.
    String info = "";
    try {
      InputStream in = getClass().getResourceAsStream(res);
      info = IOUtils.toString(in, "UTF-8");
    } catch (IOException e) {
      log.warn("Unable to display info html " + e, e);
    }
    return info;
  }

  /**
   * Creates a configured colour picker
   */
  protected ColorPicker createColorPicker(Consumer<Integer> backgroundSetter,
      Supplier<Integer> acc, Consumer<Integer> foregroundSetter) {
    ColorPicker cp = new ColorPicker(ColorUtils.colorFromRgbInt(acc.get()));
    // Turns off auto-hide on the settings popover while the picker's dropdown is showing, so
    // choosing a colour does not dismiss the popover. showSettings assigns popover before building
    // the pane that holds these pickers.
    cp.showingProperty().addListener(
        (ChangeListener<Boolean>) (observable, oldValue, newValue) -> popover.setAutoHide(!newValue));
    cp.valueProperty().addListener((ChangeListener<Color>) (observable, oldValue, newValue) -> {
      // Both setters receive the same RGB int built from the chosen colour.
      newValue = cp.getValue();
      backgroundSetter.accept(ColorUtils.rgbIntFromColor(newValue));
      foregroundSetter.accept(ColorUtils.rgbIntFromColor(newValue));
    });
    return cp;
  }

  /**
   * Creates and configures a font selector
   */
  protected ControlGroup<C> createFontSection(VisConfiguration config) {
    List<FontOption> fontList = new ArrayList<>(fonts.values());
    // Families are sorted by name for display. The map itself has no order.
    fontList.sort(Comparator.comparing(FontOption::getFamily));

    ComboBox<FontOption> fontFamily = new ComboBox<>();
    fontFamily.getItems().addAll(fontList);
    fontFamily.getSelectionModel().select(fonts.get(config.getFont()));
    fontFamily.setVisibleRowCount(20);
    fontFamily.setOnAction(evt -> {
      UserEventLogger.logUserClick("font " + fontFamily.getValue().getFamily());
      config.setFont(fontFamily.getValue().getFamily());
      webController.setFont(fontFamily.getValue());
    });
    fontFamily.setCellFactory(lst -> new FontListCell(this));

    SegmentedButton fontStyles = createStyleButtons(config);
    HBox box = new HBox(5, fontFamily, fontStyles);

    // The resetter re-selects the font and the toggle states from a given configuration. Button
    // indexes 0 and 1 follow the bold-then-italic order used in createStyleButtons.
    return new ControlGroup<>(Arrays.asList(new Label("Font"), box), conf -> {
      FontOption toSelect = fonts.get(conf.getFont());
      fontFamily.getSelectionModel().select(toSelect);

      ToggleButton bold = (ToggleButton) fontStyles.getButtons().get(0);
      bold.setSelected(conf.getFontWeight() == WordCloudFontWeight.BOLD);
      ToggleButton italic = (ToggleButton) fontStyles.getButtons().get(1);
      italic.setSelected(conf.getFontStyle() == WordCloudFontStyle.ITALIC);
    });
  }

  protected ControlGroup<C> createEmptySection() {
    // A group whose first node is a Separator is laid out by createSettingsPane as a separator
    // spanning both columns. Its resetter does nothing.
    return new ControlGroup<>(Arrays.asList(new Separator()), resetRequest -> {
    });
  }

  protected abstract void clearData();

  /**
   * Runs on the generator thread while the URL list's lock is held. selectedNode is the session
   * URL, and cancelledChecker throws once the user cancels. It reports through resultHandler,
   * which hides the progress dialog.
   */
  protected abstract void generateData(SpiderURLList allUrls, String selectedNode,
      RateLimitedMessageForwarder<Progress> progressForwarder, WasCancelledChecker cancelledChecker,
      Consumer<CrawlMapResult> resultHandler);

  protected abstract String getHtmlContent();

  protected abstract String getDefaultNode();

  protected abstract List<ControlGroup<C>> createConfigSections();

  protected void selectNode(String url) {
    // Does nothing while the crawl has no internal URLs, so the placeholder stays.
    if (!allUrls.isEmpty()) {
      String htmlPath = getClass().getResource(htmlResource).toExternalForm();
      // The first view takes a fresh configuration from the factory. Later views copy the current
      // configuration, so settings carry over to the new node.
      VisConfiguration config = history.isEmpty() ? configFactory.get() : getConfig().copy();

      history.addView(config, url, this);

      // The new surface is stacked above the earlier ones and the placeholder. When the page has
      // loaded, onViewLoaded runs.
      container.getChildren().add(currentView().getNode());
      currentView().runScript(htmlPath, this::onViewLoaded);
    }
  }

  /**
   * Sets up the chart once its page has loaded, before any data is generated for it.
   */
  protected void initialiseChart() {
  }

  private void onViewLoaded() {
    // The chart is set up before data generation starts for it.
    initialiseChart();
    startGeneration();
  }

  private void navigateTo(String url) {
    // Callback given to ChartCommands; it loads the URL into the surface currently shown.
    currentView().loadHtml(url);
  }

  private void loadDefault() {
    String defaultNode = getDefaultNode();
    // A null default node leaves the window on its placeholder.
    if (defaultNode != null) {
      selectNode(defaultNode);
    }
  }

  private void handleResult(CrawlMapResult result) {
    // Apply the result on the FX thread
    Platform.runLater(() -> {
      // Three outcomes. A script is run on the chart; a cleared result resets the whole view and
      // history; otherwise the search and selection are cleared and the chart is cleared for the
      // result URL.
      getCurrentState().setSelectedNode(result.getUrl());

      if (result.getScript() != null) {
        webController.runWith(result.getScript());
      } else if (result.isCleared()) {
        reset2();
      } else {
        getCurrentState().clearSearchAndSelection();
        webController.clear(result.getUrl());
      }

      // Runs after every branch, so the dialog closes whatever the outcome.
      hideProgressDialog();
    });
  }

  private VisSession goBack() {
    // Removing the top surface from the stack shows the one underneath. The back button is
    // disabled at the start of the history.
    container.getChildren().remove(currentView().getNode());
    VisSession prev = history.previous();
    currentState.set(prev);
    return prev;
  }

  private VisSession goForward() {
    VisSession next = history.next();
    currentState.set(next);
    // Re-adds the next surface on top of the stack. The forward button is disabled at the end of
    // the history.
    container.getChildren().add(next.getSurface().getNode());
    return next;
  }

  private static BaseVisualisation<?> createInstance(String key,
      Supplier<BaseVisualisation<?>> visProvider) {
    BaseVisualisation<?> vis = null;
    vis = visProvider.get();
    instances.put(key, vis);
    return vis;
  }

  private void prepareView() {
    // The current configuration is pushed to the chart before the subclass clears its data.
    webController.setConfiguration(getConfig());
    clearData();
  }

  private void writeSvgFile(String data) {
    CheckedFileChooser fileChooser = new CheckedFileChooser();
    fileChooser.setInitialFileName("image.svg");
    fileChooser.getExtensionFilters().addAll(Arrays.asList(
        new FileChooser.ExtensionFilter("svg", "*.svg")
    ));
    // With no owner window. If the user cancels, userChoice is null and nothing is written; a
    // write failure is only logged.
    File userChoice = fileChooser.showSaveDialog(null);
    try {
      if (userChoice != null) {
        SFFileUtils.writeStringToFile(userChoice, data);
        log.info("Saved vis svg file " + userChoice.getAbsolutePath());
      }
    } catch (IOException e) {
      log.error("Failed to write file " + e, e);
    }
  }

  private void showProgressDialog() {
    Platform.runLater(() -> {
      // Stops an open settings popover from auto-hiding while the dialog is up. hideProgressDialog
      // turns auto-hide back on.
      if (popover != null) {
        popover.setAutoHide(false);
      }
      progressDialog = new ProgressDialog(stage, "Generating Data",
          ProgressDialog.DialogBehaviour.CANCELLABLE);
      // Cancelling only raises the flag. Generation stops the next time checkCancelled is called.
      progressDialog.setCancellable(() -> cancelled = true);
      progressDialog.show(new Progress("Generating Data"));
    });
  }

  private void updateProgress(Progress p) {
    // The forwarder can call this from the generator thread. FX runLater tasks run in the order
    // they were queued, so the dialog created by the earlier showProgressDialog task already
    // exists.
    Platform.runLater(() -> progressDialog.updateProgress(p));
  }

  private void hideProgressDialog() {
    Platform.runLater(() -> {
      progressDialog.close();
      if (popover != null) {
        popover.setAutoHide(true);
      }
    });
  }

  private Visualisation currentView() {
    // Callers always get a surface; with an empty history it is a new placeholder surface.
    if (!history.isEmpty()) {
      return history.current().getSurface();
    } else {
      return new PlaceholderVisualisation("");
    }
  }

  private void clearView() {
    history.clear();
    // Child 0 is the placeholder pane added in buildStage. Removing from index 1 up to the size
    // leaves only the placeholder; with three surfaces it removes children 1 to 3.
    container.getChildren().remove(1, container.getChildren().size());
  }

  private void closeWindow() {
    // Used by the menu's Close item. A window close request calls only cleanup, because the stage
    // closes itself then.
    cleanup();
    stage.close();
  }

  private void cleanup() {
    UserEventLogger.logUserClick("Close Window for " + title);
    unregisterListener();
    instances.remove(title);
    executor.shutdown();
  }

  private void buildStage(Window ownerStage, String title) {
    container.getChildren().add(placeholder.getPane());

    VBox stackedToolbars = new VBox();
    stackedToolbars.getChildren().addAll(createMenuBar(), createToolBar());

    BorderPane pane = new BorderPane();
    pane.setTop(stackedToolbars);
    pane.setCenter(container);
    pane.setBottom(legend.getNode());

    final Scene scene = new Scene(pane, defaultSize.getWidth(), defaultSize.getHeight());
    scene.getStylesheets().add(SeoSpider.class.getResource("/css/sf_main_theme.css").toExternalForm());

    stage = new Stage();
    stage.getIcons().addAll(AppIcons.getImages());
    stage.setTitle(title);
    stage.setScene(scene);
    // Places the new window 10 pixels right of and below its owner. It is shown at once, during
    // construction.
    stage.setX(ownerStage.getX() + 10);
    stage.setY(ownerStage.getY() + 10);
    stage.show();
    stage.setOnCloseRequest(e -> cleanup());
  }

  private void registerListener() {
    // The null check stops the listener being added twice.
    if (urlListListener == null) {
      urlListListener = new VisRefreshListener(this);
      allUrls.addListener(urlListListener);
    }
  }

  private void unregisterListener() {
    allUrls.removeListener(urlListListener);
  }

  private void saveSvg() {
    UserEventLogger.logUserClick("saveSvg");
    webController.save();
  }

  private void refresh() {
    UserEventLogger.logUserClick("refresh");
    // With no history, the default node is loaded; otherwise data for the current node is
    // generated again.
    if (history.isEmpty()) {
      loadDefault();
    } else {
      startGeneration();
    }
  }

  private void showSettings(Node source) {
    // One popover is created and reused. Its content is rebuilt on every opening, so the controls
    // reflect the current configuration.
    if (popover == null) {
      popover = ComponentFactory.createPopover();
      popover.setArrowLocation(PopOver.ArrowLocation.TOP_RIGHT);
    }
    popover.setContentNode(createSettingsPane());
    popover.show(source);
  }

  private void showInfo(Node source) {
    // A new popover each time, showing the subclass's HTML in a 400 by 630 web view.
    PopOver pop = ComponentFactory.createPopover();
    pop.setArrowLocation(PopOver.ArrowLocation.TOP_RIGHT);
    final WebView webView = new WebView();
    webView.setPrefSize(400, 630);

    webView.getEngine().loadContent(getHtmlContent());
    pop.setContentNode(webView);
    pop.show(source);
  }

  /**
   * Throws the checked InterruptedException without declaring it, so code in generateData unwinds
   * once the user has cancelled.
   */
  @SneakyThrows
  private void checkCancelled() {
    if (cancelled) {
      throw new InterruptedException();
    }
  }

  /**
   * Clears the cancel flag and the chart, empties the history and the surface stack down to the
   * placeholder, and clears the legend and URL field. handleResult calls it for cleared results.
   */
  final void reset2() {
    cancelled = false;
    webController.clear("");
    clearView();
    currentState.set(null);
  }

  private MenuBar createMenuBar() {
    MenuItem save = new MenuItem(UiStrings.menuFileSave());
    // Uses the shortcut modifier with S, which is Ctrl or Cmd depending on the platform.
    save.setOnAction(a -> Platform.runLater(this::saveSvg));
    save.setAccelerator(new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN));
    MenuItem close = new MenuItem(UiStrings.menuVisualisationsCloseWindow());
    close.setId(JavaFxIds.fromUserFacingString(UiStrings.menuVisualisationsCloseWindow()));
    close.setOnAction(evt -> closeWindow());
    close.setAccelerator(KeyCombinations.getWindowClose());

    Menu file = new Menu(UiStrings.menuFileTitle());
    file.getItems().add(save);
    file.getItems().add(new SeparatorMenuItem());
    file.getItems().add(close);

    MenuBar menuBar = new MenuBar();
    // Where the platform supports it, the menu moves to the system menu bar.
    menuBar.setUseSystemMenuBar(true);
    menuBar.getMenus().add(file);
    return menuBar;
  }

  private Node createToolBar() {
    ToolBar toolbar = new ToolBar();
    final Button leftButton =
        ComponentFactory.createToolbarButton(FontAwesome.Glyph.CHEVRON_LEFT, "Back", a -> goBack());
    leftButton.setTooltip(new Tooltip("Go back through node select history"));
    // These disable bindings keep history navigation within bounds, disable refresh when nothing
    // can be refreshed, and disable the field, info, save and settings controls while the history
    // is empty.
    leftButton.disableProperty().bind(history.atStartProperty());

    final Button rightButton =
        ComponentFactory.createToolbarButton(FontAwesome.Glyph.CHEVRON_RIGHT, "Forward", a -> goForward());
    rightButton.setTooltip(new Tooltip("Go forward through node select history"));
    rightButton.disableProperty().bind(history.atEndProperty());

    final Button refreshButton =
        ComponentFactory.createToolbarButton(FontAwesome.Glyph.REFRESH, "Refresh", a -> refresh());
    refreshButton.disableProperty().bind(refreshable.not());

    final TextField field = new TextField();
    field.disableProperty().bind(history.emptyProperty());
    field.setAlignment(Pos.CENTER_LEFT);
    HBox.setHgrow(field, Priority.ALWAYS);
    // Pressing Enter selects the typed URL as a new node in the history.
    field.setOnAction(evt -> onUrlEntered(field.getText()));
    currentState.addListener((ChangeListener<VisSession>) (observable, oldValue, newValue) -> field
        .setText(newValue != null ? newValue.getUrl() : ""));

    final Button infoButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.INFO_CIRCLE, "Info", null);
    infoButton.setOnAction(a -> showInfo(infoButton));
    infoButton.setTooltip(new Tooltip("Information on node colours"));
    infoButton.disableProperty().bind(history.emptyProperty());

    final Button svgButton =
        ComponentFactory.createToolbarButton(FontAwesome.Glyph.SAVE, "Save svg", a -> saveSvg());
    svgButton.setTooltip(new Tooltip("Save graph to the Scalable Vector Graphic format (.svg)"));
    svgButton.disableProperty().bind(history.emptyProperty());

    final Button settingsButton =
        ComponentFactory.createToolbarButton(FontAwesome.Glyph.COG, "Settings", null);
    settingsButton.setOnAction(a -> showSettings(settingsButton));
    settingsButton.setTooltip(new Tooltip("Adjust settings for the graph"));
    settingsButton.disableProperty().bind(history.emptyProperty());

    toolbar.getItems().addAll(
        leftButton, rightButton, refreshButton,
        Padding.createHorizontalStrut(2),
        field,
        Padding.createHorizontalStrut(2),
        infoButton,
        svgButton,
        settingsButton
    );
    return toolbar;
  }

  private void onUrlEntered(String url) {
    UserEventLogger.logUserClick("URL bar in " + title);
    selectNode(url);
  }

  private GridPane createSettingsPane() {
    GridPane gp = new GridPane();
    gp.setHgap(10);
    gp.setVgap(10);
    gp.setPadding(new Insets(10, 10, 10, 10));
    // Each group takes one row. A separator group spans both columns, and the restore button goes
    // in the row after the last group.
    int rowCount = 0;
    List<ControlGroup<C>> controlGroups = createConfigSections();

    // generate the settings pane from all control groups
    for (ControlGroup<C> group : controlGroups) {
      if (group.getNodes().get(0) instanceof Separator) { // Special case for separators
        gp.add(new Separator(), 0, rowCount++, 2, 1);
      } else {
        gp.addRow(rowCount++, group.getNodes().toArray(new Node[0]));
      }
    }

    addRestoreButton(gp, rowCount, controlGroups);
    return gp;
  }

  private void addRestoreButton(GridPane gp, int rowCount, List<ControlGroup<C>> controlGroups) {
    Button btnRestore = new Button("Restore Initial Settings");
    btnRestore.setOnAction(e -> {
      UserEventLogger.logUserClick("Restore Initial Settings");
      // Configuration updates to the chart are off while each resetter sets its controls from the
      // new initial configuration. They are then turned back on, and a full generation runs.
      webController.setEnableConfig(false);

      C initial = configFactory.get();
      history.current().setConfiguration(initial);
      controlGroups.forEach(x -> x.getResetter().reset(initial));
      webController.setEnableConfig(true);
      startGeneration();
    });

    gp.add(btnRestore, 0, rowCount, 2, 1);
    GridPane.setHalignment(btnRestore, HPos.CENTER);
  }

  private SegmentedButton createStyleButtons(VisConfiguration config) {
    // Despite its name, this value is passed as the font size of both buttons.
    final int STYLE_BUTTON_WIDTH = 14;
    ToggleButton bold = new ToggleButton("B");
    bold.setSelected(config.getFontWeight() == WordCloudFontWeight.BOLD);
    bold.setOnAction(e -> {
      WordCloudFontWeight weight =
          bold.isSelected() ? WordCloudFontWeight.BOLD : WordCloudFontWeight.NORMAL;
      UserEventLogger.logUserClick("font weight " + weight);
      config.setFontWeight(weight);
      webController.setFontWeight(weight);
    });
    bold.setFont(Font.font("Arial", FontWeight.BOLD, STYLE_BUTTON_WIDTH));

    ToggleButton italic = new ToggleButton("I");
    italic.setSelected(config.getFontStyle() == WordCloudFontStyle.ITALIC);
    italic.setOnAction(e -> {
      WordCloudFontStyle style =
          italic.isSelected() ? WordCloudFontStyle.ITALIC : WordCloudFontStyle.NORMAL;
      UserEventLogger.logUserClick("font style " + style);
      config.setFontStyle(style);
      webController.setFontStyle(style);
    });
    italic.setFont(Font.font("Arial", FontWeight.BOLD, FontPosture.ITALIC, STYLE_BUTTON_WIDTH));

    final SegmentedButton segmentedButton = new SegmentedButton(bold, italic);
    // With no toggle group, bold and italic toggle independently and can both be on.
    segmentedButton.setToggleGroup(null);
    return segmentedButton;
  }

  private static Map<String, FontOption> loadFonts() {
    Map<String, FontOption> fonts = new HashMap<>();

    for (String fontFamily : Font.getFamilies()) {
      // Font families whose names begin with a dot are left out of the choices.
      if (!fontFamily.startsWith(".")) {
        fonts.put(fontFamily, new FontOption(fontFamily));
      }
    }

    return fonts;
  }

}
