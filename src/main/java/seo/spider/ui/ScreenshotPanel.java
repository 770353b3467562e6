/*
 * Shows a selected page's stored screenshot with zoom and save controls, beside a table of the
 * resources that page loaded, and shows a placeholder pane whenever no image can be shown.
 * onUrlSelected resets the table source, swaps in the loading pane and queues a
 * ScreenshotLoadTask, while the zoom buttons queue a ScreenshotRenderTask. Both kinds of task run
 * on the one single-thread imageExecutor. Those tasks receive this panel and, being in the same
 * package, can reach its package-private image, contentPane, showPane and showImage members. The
 * filtered list, its sorted view and the filter-total label stay in step because each source or
 * predicate change is followed by updateFilterTotal.
 */
package seo.spider.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.results.ScreenshotStore;
import seo.spider.util.TableViewAdapter;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResourceResolver;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyOnlyContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.utils.CancellableExecutor;

/**
 * Panel responsible for displaying a screenshot of the selected page.
 *
 */
public class ScreenshotPanel implements DetailTab {
    /**
     * Package-private rather than private, so other classes in this package can log under this
     * class's name.
     */
    static final Logger logger = LogManager.getLogger(ScreenshotPanel.class);

    // Panes to be displayed
    private final Pane noScreenshotPane;
    private final Pane loadingPane;
    final Pane redirectedPane;
    private final Pane clickPane;
    /**
     * Substituted by showPane for every requested pane when rendering or screenshot capture is
     * off, so the user sees why no image appears.
     */
    private final Pane unavailablePane;

    /**
     * One worker thread serves both CancellableExecutors below, so a screenshot load and a zoom
     * resize never run at the same time and run in the order they reach this executor.
     */
    private final ExecutorService imageExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ImageLoadResize"));

    private final Stage stage;
    private final SpiderConfig spiderConfig;
    final ResultsManager results;
    private final BorderPane root = new BorderPane();
    private final Label filterCountLabel = new Label();
    /**
     * Centre of the right-hand side; it holds either one of the placeholder panes or the scroll
     * pane built by showImage, each replacing whatever was there.
     */
    final BorderPane contentPane = new BorderPane();

    private final FileExportDialogHandler exporter;

    // For loading screenshots
    private final CancellableExecutor screenshotTasks = new CancellableExecutor(imageExecutor);

    // For zooming within the screenshots
    private final CancellableExecutor zoomTasks = new CancellableExecutor (imageExecutor);

    /**
     * Last resource chosen while screenshots were enabled; saveScreenshot copies its stored file,
     * and clear does not reset it.
     */
    private AbstractSpiderUrl currentResource;
    private TableView<AbstractSpiderUrl> table;
    private FilteredList<AbstractSpiderUrl> filteredResources;
    /**
     * Full-size screenshot image that createImageView scales; null means there is nothing to build
     * a view from.
     */
    Image image;
    /**
     * Width of the displayed screenshot as a percentage of the image's own width; the zoom buttons
     * keep it between 10 and 100 in steps of 10, starting at 50.
     */
    private int zoomPercent = 50;
    /**
     * Current filter, read by exportData and by the drop-down when it is built; applyFilter
     * replaces it.
     */
    private ScreenshotPanel$FilterType filterType = ScreenshotPanel$FilterType.BLOCKED;
    /**
     * Assigned in createToolBar, so it is null until buildContent has run; onUrlSelected enables
     * it only for resources with screenshots.
     */
    private Button saveButton;

    /**
     * Constructor.
     */
    public ScreenshotPanel(final Stage owner, SpiderConfig spiderConfig, ResultsManager results, FileExportDialogHandler exporter) {
        this.stage = owner;
        this.spiderConfig = spiderConfig;
        this.results = results;
        this.exporter = exporter;

        clickPane = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.PHOTO, "Click on url to display screenshot").getPane();
        noScreenshotPane = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.PHOTO, "No Screenshot available.\n(Only for internal HTML 2xx pages)").getPane();
        loadingPane = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.PHOTO, "Loading\nPlease Wait...").getPane();
        redirectedPane = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.PHOTO, "No Screenshot available.\n(Page redirected either by JavaScript or Meta Refresh)").getPane();
        unavailablePane = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.PHOTO, "No Screenshot available.\n(Only available when JavaScript rendering is enabled\nand configured to take screenshots)").getPane();

        // The table and its filtered list must exist before applyFilter and updateFilterSource,
        // which set their predicate and source and read the row count.
        createTable();
        // Through showPane this shows unavailablePane instead whenever the config does not render
        // screenshots.
        showClickPrompt();

        applyFilter(ScreenshotPanel$FilterType.BLOCKED);
        // Starts with an empty source list, so the table shows its "No Data" placeholder and the
        // label reads "Filter Total: 0".
        updateFilterSource(null);
        // Builds the toolbar and so assigns saveButton; onUrlSelected dereferences saveButton, so
        // it must not be called before construction finishes.
        root.setCenter(buildContent());
    }

    /**
     * To display in the GUI we need to access the pane.
     * @return the root pane.
     */
    public Pane getPane() {
        return root;
    }

    /**
    * Called when the user clicks returned url in GUI to display
    * the screenshot if available.
    * <p>
    * Will decide here if the resource is screenshotable or not.
    */
    @Override
    public void onUrlSelected(final AbstractSpiderUrl resource) {
        logger.debug(() -> "Updating Screenshot Panel for url " + resource.getAddress());
        // With screenshots off, showClickPrompt goes through showPane, which actually shows
        // unavailablePane, and the table source is left untouched.
        if (isScreenshotEnabled()) {
            currentResource = resource;
            // Cancels work still held by screenshotTasks from an earlier selection before this one
            // is handled.
            screenshotTasks.cancel();
            // The resource is cast to PageData, so a resource of another type makes this throw
            // ClassCastException; ScreenshotStore then decides whether a screenshot exists for it.
            if (ScreenshotStore.isScreenshotEnabled((PageData) resource)) {
                logger.debug(() -> resource.getAddress() + " is screenshotable, requesting load");
                showLoading();
                // The executor receives a factory rather than a task; its argument is ignored and
                // each call builds a ScreenshotLoadTask bound to this panel and resource.
                screenshotTasks.execute(given -> new ScreenshotLoadTask(this, resource));
                // Fills the table with the resources resolved for this page, filtered again by the
                // current filter.
                updateFilterSource(resource);
                saveButton.setDisable(false);
            } else {
                logger.debug(() -> resource.getAddress() + " is not screenshotable");
                showNotScreenshotable();
                updateFilterSource(null);
                // Disabled so saveScreenshot cannot be started for a page without a screenshot.
                saveButton.setDisable(true);
            }
        } else {
            showClickPrompt();
            logger.debug(() -> resource.getAddress() + " not showing screenshot");
        }
    }

    /**
     * Resets the view and empties the table, but leaves currentResource, image, zoom and filter as
     * they were.
     */
    @Override
    public void clear() {
        showClickPrompt();
        updateFilterSource(null);
    }

    /**
     * Only if javascript rendering and rendering mode set up.
     */
    private boolean isScreenshotEnabled() {
        // Both conditions must hold: screenshots allowed in the crawl config and crawler mode
        // RENDER; isRenderMode checks the same pair.
        return spiderConfig.getCrawlConfig().isAllowRenderScreenShots()
            && spiderConfig.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER;
    }

// TABLE

    private void createTable() {
        // The source is a fresh empty observable list that updateFilterSource later replaces
        // wholesale through setAll.
        filteredResources = new FilteredList<>(FXCollections.observableArrayList());
        final SortedList<AbstractSpiderUrl> sortedAddresses = new SortedList<>(filteredResources);
        table = new TableView<>(sortedAddresses);
        // Binding to the table's comparator makes header clicks and the sort order re-sort the
        // view without touching the filtered list.
        sortedAddresses.comparatorProperty().bind(table.comparatorProperty());
        table.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No Data", TextAlignment.CENTER));

        // Shared by every column's cell factory and by the context menu, so mouse selection and
        // copy act on the same selection.
        ListTableSelectionModel<AbstractSpiderUrl> selectionModel = new ListTableSelectionModel<>(table);

        final TableColumn<AbstractSpiderUrl, String> nameColumn = createColumn(
            "Resource", b -> b.getUrl(), 400, selectionModel);
        final TableColumn<AbstractSpiderUrl, String> statusCodeColumn = createColumn(
            "Status Code", b -> Integer.toString(b.getStatusCode()), 100, selectionModel);
        final TableColumn<AbstractSpiderUrl, String> statusColumn = createColumn(
            "Status", b -> b.getStatus(), 150, c -> c.setSortType(TableColumn.SortType.ASCENDING), selectionModel);
        final TableColumn<AbstractSpiderUrl, String> contentTypeColumn = createColumn(
            "Content", b -> b.getContentType(), 200, selectionModel);
        
        table.getColumns().addAll(Arrays.asList(nameColumn, statusCodeColumn, statusColumn, contentTypeColumn));
        // Rows sort by status ascending until the user picks another column.
        table.getSortOrder().add(statusColumn);

        // Right click context menu with copy only
        CopyOnlyContextMenuData<AbstractSpiderUrl> copyOnlyData = new CopyOnlyContextMenuData<>();
        // The menu offers only copying, done through ListTableViewCopyHandler for the rows marked
        // by the shared selection model.
        TableContextMenu<AbstractSpiderUrl> contextMenu = new TableContextMenu<>(selectionModel,
            new ListTableViewCopyHandler<>(table), copyOnlyData);
        contextMenu.enable();
    }

    private static TableColumn<AbstractSpiderUrl, String> createColumn(
        String name, Callback<AbstractSpiderUrl, String> cellData, int width,
        ListTableSelectionModel<AbstractSpiderUrl> model) {
        // Delegates with a no-op configure step.
        return createColumn(name, cellData, width, a -> {}, model);
    }

    private static TableColumn<AbstractSpiderUrl, String> createColumn(
        String name, Callback<AbstractSpiderUrl, String> cellData, int width,
        Consumer<TableColumn<AbstractSpiderUrl, String>> configure,
        ListTableSelectionModel<AbstractSpiderUrl> model) {
        TableColumn<AbstractSpiderUrl, String> c = new TableColumn<>(name);
        // Each cell's value is computed from the row's AbstractSpiderUrl through cellData and
        // wrapped read-only, so edits cannot flow back.
        c.setCellValueFactory(d -> new ReadOnlyStringWrapper(cellData.call(d.getValue())));
        c.setCellFactory(new ComposableTableCellFactory<AbstractSpiderUrl, String>(Arrays.asList(new MouseSelectCellBehaviour<>()), model)
            .getTableCellFactory());
        c.setPrefWidth(width);
        // Runs last so it can override any setting made above, as the status column does with its
        // sort type.
        configure.accept(c);
        return c;
    }

// UI COMPONENTS

    private SplitPane buildContent() {
        BorderPane leftPane = new BorderPane();
        leftPane.setCenter(table);
        // Left side holds the table above the filter bar, and the right side the toolbar above
        // contentPane; the SplitPane puts a movable divider between them.
        leftPane.setBottom(createFilterBar());

        BorderPane rightPane = new BorderPane();
        rightPane.setTop(createToolBar());
        rightPane.setCenter(contentPane);

        return new SplitPane(leftPane, rightPane);
    }

    private void saveScreenshot() {
        CheckedFileChooser fileChooser = new CheckedFileChooser();

        // Only .jpg is offered; the chosen file receives a copy of the stored screenshot file, not
        // the zoomed view.
        fileChooser.getExtensionFilters().clear();
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JPG File", "*.jpg"));
        fileChooser.setInitialFileName("screenshot");
        File userSelected = fileChooser.showSaveDialog(stage);

        // Null means the dialog was cancelled, and nothing happens.
        if (userSelected != null) {
            File fileToCopy = results.getScreenshots().screenshotFile(currentResource);
            // If the store returns no file, the save does nothing and shows no message.
            if (fileToCopy != null) {
                try {
                    UserEventLogger.logUserClick("saveScreenshot src=" + fileToCopy + ", dest=" + userSelected);
                    FileUtils.copyFile(fileToCopy, userSelected);
                } catch (IOException ex) {
                    logger.error("Failed to save screenshot " + ex, ex);
                    ErrorDialog.showAndWait(stage, "File Save Failed", "Failed to save screenshot. " + ex);
                }
            }
        }
    }

    private ToolBar createToolBar() {
        ToolBar bar = new ToolBar();  
        final Label zoomLabel = new Label();
        updateZoomLabel(zoomLabel);

        final Button zoomOutButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.SEARCH_MINUS,
            "Zoom Out", e -> {
            // At the 10% floor the click does nothing and no task is queued; from the starting 50,
            // four clicks reach 10 and a fifth is ignored.
            if (zoomPercent != 10) {
                // Math.max keeps the floor even if zoomPercent were not a multiple of 10.
                zoomPercent = Math.max(10, zoomPercent - 10);
                showLoading();
                // Queues a resize at the new percentage on the shared executor; the label is
                // updated at once, before the task runs.
                zoomTasks.execute(given -> new ScreenshotRenderTask(this));
                updateZoomLabel(zoomLabel);
            }
        });

        final Button zoomInButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.SEARCH_PLUS,
            "Zoom In", e -> {
            // Capped at 100%, the image's full width; from the starting 50, five clicks reach 100.
            if (zoomPercent != 100) {
                zoomPercent = Math.min(100, zoomPercent + 10);
                showLoading();
                zoomTasks.execute(given -> new ScreenshotRenderTask(this));
                updateZoomLabel(zoomLabel);
            }
        });
        saveButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.FLOPPY_ALT,
                "Save currently displayed screenshot", e -> saveScreenshot());
        saveButton.setDisable(true);

        zoomOutButton.getStyleClass().add("left-pill");
        zoomInButton.getStyleClass().add("right-pill");

        HBox controlContainer = new HBox(zoomOutButton, zoomInButton);
        bar.getItems().add(controlContainer);
        bar.getItems().add(zoomLabel);
        bar.getItems().add(new Separator(Orientation.VERTICAL));
        bar.getItems().add(Padding.createHorizontalGlue());
        bar.getItems().add(saveButton);
        return bar;
    }

    private DropDown<ScreenshotPanel$FilterType> createFilterDropDown() {
        DropDown<ScreenshotPanel$FilterType> dropDown = new DropDown<>(Arrays.asList(ScreenshotPanel$FilterType.values()),
                ScreenshotPanel$FilterType::getLocalizedName);
        // Picking an entry filters the table again through applyFilter.
        dropDown.setOnAction(this::applyFilter);
        // Shows the filter the constructor has already applied, BLOCKED by default.
        dropDown.setSelectedItem(filterType);
        return dropDown;
    }

    private void applyFilter(ScreenshotPanel$FilterType type) {
        // The FilteredList re-evaluates every source row at once, and the table's sorted view
        // follows.
        filteredResources.setPredicate(type::test);
        updateFilterTotal();
        // Assigned after the count update, which reads the table rather than this field.
        filterType = type;
    }

    private Button createExportButton() {
        Button exportButton = new Button("Export", FontAwesomeUtils.create(
            FontAwesome.Glyph.UPLOAD, FontAwesomeUtils.Size.SMALL));
        exportButton.setOnAction(event -> exportData());
        return exportButton;
    }

    private void exportData() {
        // The current filter's display name goes into all three name arguments, and the adapter
        // wraps the table as it is currently filtered and sorted.
        exporter.startExport(filterType.getLocalizedName(), filterType.getLocalizedName(),
                filterType.getLocalizedName(), new TableViewAdapter(table));
    }

// PANELS

    private void showClickPrompt() {
        showPane(clickPane);
    }

    final void showNotScreenshotable() {
        showPane(noScreenshotPane);
    }

    private void showLoading() {
        showPane(loadingPane);
    }

    void showPane(Pane panel) {
        // Any pane requested while screenshots are not rendered, such as the click prompt or the
        // loading pane, is swapped for unavailablePane.
        Pane targetPane = isRenderMode() ? panel : unavailablePane;
        contentPane.setCenter(targetPane);
    }

    private boolean isRenderMode() {
        // Same two conditions as isScreenshotEnabled, checked in the opposite order.
        return spiderConfig.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER
            && spiderConfig.getCrawlConfig().isAllowRenderScreenShots();
    }

// FILTER

    private void updateFilterSource(AbstractSpiderUrl selected) {
        // A null selection empties the table; otherwise ResourceResolver builds the rows from the
        // selected page and the crawl's urlMap.
        List list = selected == null ? Collections.emptyList()
            : ResourceResolver.resolveLoadedResources(selected, results.getCrawlData().urlMap);
        // setAll replaces the whole source in one change, which the filtered and sorted views then
        // apply.
        filteredResources.getSource().setAll(list);
        updateFilterTotal();
    }

    private void updateFilterTotal() {
        // Counts rows after filtering; for example, 12 resolved resources of which 3 are 4xx give
        // "Filter Total: 3" under BLOCKED and 12 under ALL.
        filterCountLabel.setText("Filter Total: " + table.getItems().size());
    }

    private void updateZoomLabel(final Label zoomLabel) {
        // For example, the starting value gives "Zoom: 50%".
        zoomLabel.setText("Zoom: " + Integer.toString(zoomPercent) + "%");
    }

    private Pane createFilterBar() {
        HBox filterBar = new HBox(10);
        filterBar.setAlignment(Pos.CENTER_LEFT);
        filterBar.setPadding(new Insets(2, 5, 2, 5));

        filterBar.getChildren().add(new Label("Filter:"));
        filterBar.getChildren().add(createFilterDropDown().getNode());
        filterBar.getChildren().add(createExportButton());
        filterBar.getChildren().add(Padding.createHorizontalGlue());
        filterBar.getChildren().add(filterCountLabel);
        return filterBar;
    }

// SCREENSHOT

    /**
     * Create a view of the image that has been resized corresponding to the zoom size the user
     * has selected.
     */
    final ImageView createImageView() {
        ImageView imageView = null;

        // With no image loaded this returns null.
        if (image != null) {
            double fullImageWidth = image.getWidth();
            double scaleFactor = zoomPercent / 100.0;
            // A 1200 px wide screenshot at 50% gives scaleFactor 0.5 and fitWidth 600, and
            // preserveRatio then scales the height by the same factor; dividing by 100.0 keeps the
            // fraction, where integer division would give 0.
            double fitWidth = fullImageWidth * scaleFactor;
            logger.debug(() -> "fullImageWidth: " + fullImageWidth + ", scaleFactor: " + scaleFactor + ", fitWidth: "
                + fitWidth);
            imageView = new ImageView(image);

            imageView.setPreserveRatio(true);
            imageView.setFitWidth(fitWidth);
        }
        return imageView;
    }

    void showImage(ImageView imageView) {
        // Each call builds a new container and scroll pane, discarding the previous view and its
        // scroll position.
        BorderPane imageContainer = new BorderPane(imageView);

        ScrollPane contentScrollPane = new ScrollPane(imageContainer);

        contentPane.setCenter(contentScrollPane);

        // Binding the container's minimum width to the viewport width keeps it at least as wide as
        // the visible area, so an image narrower than the viewport is centred while a wider one
        // still scrolls horizontally.
        imageContainer.minWidthProperty().bind(
            Bindings.createDoubleBinding(
                () -> contentScrollPane.getViewportBounds().getWidth(),
                contentScrollPane.viewportBoundsProperty()
            )
        );
    }
}
