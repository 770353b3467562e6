/*
 * Builds a JavaFX tab that previews a crawled page's search result, drawing its title, URL and
 * description into an HTML template in one WebView and a table from the layout builder into a
 * second WebView. Selecting a page takes a snapshot of its title and description, fills the form
 * fields from the page and renders the preview. Edits to the title and description are written
 * straight into the page object and reported to the change handler. Keywords, prefix, rich snippet
 * and stars are pushed into the layout builder as attributes before each render. Template element
 * references are taken only once the engine finishes loading, and changing device swaps both the
 * layout builder and the template.
 */
package seo.spider.ui.serp;

import static java.util.Arrays.asList;
import static java.util.Objects.isNull;
import static java.util.Objects.requireNonNull;
import static org.apache.commons.lang3.SystemUtils.IS_OS_WINDOWS;
import static seo.spider.serps.SerpLayoutFactory.createCompactLayout;
import static seo.spider.serps.SerpLayoutFactory.createDefaultLayout;
import static seo.spider.serps.SerpLayoutFactory.createWideLayout;
import static seo.spider.ui.serp.DescriptionPrefix.MOBILE_FRIENDLY;
import static uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils.createTextPlaceholder;

import java.io.IOException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.commons.io.IOUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;

import seo.spider.serps.SerpTableBuilder;
import seo.spider.ui.DefaultStartStopListener;
import seo.spider.ui.DetailTab;
import seo.spider.ui.StartStopListener;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.BrowserOpener;

/**
 * {@link SerpPanel} is the class responsible for drawing the SERP Preview Panel GUI.
 */
class SerpPanel implements DetailTab, SerpView {
    private static final Logger log = LogManager.getLogger(SerpPanel.class.getName());

    /**
     * Always holds exactly one child, either serpPane or noUrlPlaceholder, swapped by showSerp.
     */
    private final Pane contentHolder;
    private final Pane serpPane;
    private final Node noUrlPlaceholder;

    /**
     * Engine of the template WebView built by createWebView, not of previewView; every DOM lookup
     * and script call goes through it.
     */
    private final WebEngine webEngine;
    /**
     * Shows the HTML table produced by serpProfile.buildTable, reloaded on every render.
     */
    private final WebView previewView;

    private SerpTableBuilder serpProfile; // description rules etc.
    private TextField titleField;
    private TextArea descriptionArea; // meta description
    private TextField keywordsField;
    private TextField descriptionPrefixField;
    private DropDown<DescriptionPrefix> descriptionPrefixDropDown;
    private TextField richSnippetField;
    private CheckBox starsCheckBox;
    /**
     * Null until the first onUrlSelected; saveSettings, loadFieldsFromData and renderPreview all
     * do nothing while it is null.
     */
    private AbstractSpiderUrl pageData;
    /**
     * Holds the selected page's title and description as they were at selection; the reset button
     * writes them back.
     */
    private SerpSnapshot snapshot;
    /**
     * Starts as a DefaultStartStopListener so the text listeners always have a handler to call
     * before setChangeHandler is used.
     */
    private StartStopListener changeHandler;

    // html elements, grabbed from the document when loaded.
    private HTMLAnchorElement titleLink; // the title link
    /**
     * All five references are replaced each time a template finishes loading, because loading new
     * content replaces the document they came from.
     */
    private HTMLElement urlElement; // where the url is shown
    private HTMLElement starsElement; // stars image container
    private HTMLElement richSnippetElement; // rich snippet
    private HTMLElement descriptionPrefixElement; // description prefix.

    /**
     * The load-state listener is registered before the first template load so the SUCCEEDED state
     * is not missed; previewView is created before buildSerpPane, which places it in the layout.
     */
    public SerpPanel() {
        changeHandler = new DefaultStartStopListener();
        // The default layout goes with the desktop template loaded below; applyBrowserCategory
        // keeps the two paired when the device changes.
        serpProfile = createDefaultLayout();
        pageData = null;

        previewView = new WebView();
        WebView serpWebView = createWebView();

        webEngine = serpWebView.getEngine();
        // Loading content is asynchronous, so element references and the first render happen in
        // onLoadState instead of here.
        webEngine
            .getLoadWorker()
            .stateProperty()
            .addListener((ChangeListener<Worker.State>) (observable, oldValue, newValue) -> onLoadState(newValue));

        // load the html
        loadHtmlTemplate("/serp/desktop_serp.html");

        contentHolder = new StackPane();
        serpPane = buildSerpPane(serpWebView);
        noUrlPlaceholder =
            new StackPane(
                createTextPlaceholder("No URL selected", TextAlignment.CENTER)
            );
        noUrlPlaceholder.setStyle("-fx-background-color:white");

        // Starts on the "No URL selected" placeholder until a page is chosen.
        showSerp(false);
    }

    @Override
    public Pane getPane() { return contentHolder; }

    @Override
    public void setChangeHandler(StartStopListener serpDataChangeHandler) {
        // A null handler is rejected with a NullPointerException carrying this message.
        changeHandler =
            requireNonNull(serpDataChangeHandler, "serpDataChangeHandler can't be null");
    }

    @Override
    public void onUrlSelected(AbstractSpiderUrl pageData) {
        this.pageData = pageData;
        snapshot = new SerpSnapshot(this.pageData);
        saveSettings();
        loadFieldsFromData();
        renderPreview();

        showSerp(true);
    }

    @Override
    public void clear() { showSerp(false); }

    // - private

    private WebView createWebView() {
        WebView view = new WebView();

        // grayscale font smoothing on Windows
        if (IS_OS_WINDOWS) {
            view.setStyle("-fx-font-smoothing-type: gray");
        }

        return view;
    }

    /**
     * Called on every state change of the template engine's load worker; only a successful load is
     * acted on.
     */
    private void onLoadState(Worker.State state) {
        if (state == Worker.State.SUCCEEDED) {
            Document document = webEngine.getDocument();
            // Each anchor in the template gets a click handler that opens its href in the external
            // browser and cancels the default, so the WebView does not navigate away from the
            // template.
            NodeList hrefGroup = document.getElementsByTagName("a");
            int index = 0;

            while (index < hrefGroup.getLength()) {
                EventTarget n = (EventTarget) hrefGroup.item(index);
                n.addEventListener(
                    "click",
                    (event) -> {
                        BrowserOpener.open(((HTMLAnchorElement) event.getTarget()).getHref());
                        event.preventDefault();
                    },
                    false
                );
                index++;
            }

            // These ids are looked up in the loaded template, so each template used by
            // applyBrowserCategory is expected to contain them.
            titleLink = (HTMLAnchorElement) document.getElementById("title");
            urlElement = (HTMLElement) document.getElementById("url");
            starsElement = (HTMLElement) document.getElementById("stars");
            richSnippetElement = (HTMLElement) document.getElementById("rich_snippet");
            descriptionPrefixElement = (HTMLElement) document.getElementById("description_prefix");
            // Redraws the current values into the freshly loaded document, which starts with only
            // the template's own content.
            refresh();
        }
    }

    private Pane buildSerpPane(WebView desktopWebView) {
        // Both WebViews share one row and each grows horizontally, starting at 650 by 150.
        HBox.setHgrow(desktopWebView, Priority.ALWAYS);
        HBox.setHgrow(previewView, Priority.ALWAYS);
        desktopWebView.setPrefSize(650, 150);
        // Mouse-transparent views let drag events reach the pannable ScrollPane instead of the web
        // content.
        desktopWebView.setMouseTransparent(true);

        previewView.setPrefSize(650, 150);
        previewView.setMouseTransparent(true);

        HBox htmlRow = new HBox(10, desktopWebView, previewView);
        VBox topPanel = new VBox(10);
        topPanel.setPadding(new Insets(10));
        topPanel.getChildren().addAll(htmlRow, buildFieldGrid());
        topPanel.setStyle("-fx-background-color: white");

        BorderPane borderPane = new BorderPane();
        ScrollPane scrollPane = new ScrollPane(topPanel);
        scrollPane.setId("serp-tab-scrollpane");
        scrollPane.setPannable(true);
        scrollPane.setStyle("-fx-background-color: white;");
        borderPane.setCenter(scrollPane);

        return borderPane;
    }

    /**
     * Lays out four columns: label, field, label, field. Row 0 holds title and device, rows 1 and
     * 2 hold description beside keywords and prefix, and row 3 holds reset and rich snippet.
     */
    private Pane buildFieldGrid() {
        GridPane fieldGrid = new GridPane();
        fieldGrid.setStyle("-fx-background-color: -fx-background;");
        fieldGrid.setPadding(new Insets(10));

        addTitleRow(fieldGrid);
        addDescriptionRows(fieldGrid);
        addDescriptionPrefixRow(fieldGrid);
        addRichSnippetRow(fieldGrid);

        // column and row padding.
        fieldGrid.setHgap(10);
        fieldGrid.setVgap(10);

        // setup column constraints
        for (int i = 0; i < 4; ++i) {
            ColumnConstraints columnConstraints = new ColumnConstraints();
            columnConstraints.setFillWidth(true);
            // Even columns (0 and 2) hold labels, which are right-aligned against their fields.
            if (0 == i % 2) {
                columnConstraints.setHalignment(HPos.RIGHT);
            }

            // Only the last column takes extra width, so the keyword, prefix and snippet controls
            // stretch.
            if (3 == i) {
                columnConstraints.setHgrow(Priority.ALWAYS);
            }

            fieldGrid.getColumnConstraints().add(columnConstraints);
        }

        fieldGrid.setPrefSize(1310, 150);
        return fieldGrid;
    }

    // title row, [label] [textfield] [label] [device dropdown]
    private void addTitleRow(GridPane fieldGrid) {
        Label titleLabel = new Label("Title");
        titleField = createField("Enter Title here...");
        // titleListener is an instance field whose initializer runs before the constructor body,
        // so it is already set when the constructor calls this method.
        titleField.textProperty().addListener(titleListener);
        titleField.setTooltip(new Tooltip(titleTooltipText()));

        Label deviceLabel = new Label("Device");
        DropDown<BrowserCategory> deviceDropDown = new DropDown<>(
            asList(BrowserCategory.values()),
            (BrowserCategory e) -> e.getLocalizedName()
        );
        deviceDropDown.selectFirst();
        // Each device choice swaps the layout and template through applyBrowserCategory.
        deviceDropDown.setOnAction((BrowserCategory device) -> applyBrowserCategory(device, deviceDropDown));

        fieldGrid.addRow(0, titleLabel, titleField, deviceLabel, deviceDropDown.getNode());
    }

    // description
    private void addDescriptionRows(GridPane fieldGrid) {
        Label descriptionLabel = new Label("Description");
        descriptionArea = new TextArea();
        descriptionArea.setTooltip(new Tooltip(descriptionTooltipText()));
        descriptionArea.textProperty().addListener(descriptionListener);
        descriptionArea.setWrapText(true);

        Label keywordsLabel = new Label("Keywords");
        keywordsField = createField("Enter Keywords here...");
        keywordsField
            .textProperty()
            .addListener((InvalidationListener) observable -> refresh());
        keywordsField.setTooltip(
            new Tooltip(
                "Highlights keywords in title and description.\n" +
                "Note: Does not affect pixel width and hence truncation."
            )
        );

        fieldGrid.add(descriptionLabel, 0, 1);
        // The description spans rows 1 and 2 so the prefix row can sit beside its lower half.
        fieldGrid.add(descriptionArea, 1, 1, 1, 2); // row span
        fieldGrid.add(keywordsLabel, 2, 1);
        fieldGrid.add(keywordsField, 3, 1);
    }

    // description prefix
    private void addDescriptionPrefixRow(GridPane fieldGrid) {
        Label descriptionPrefixLabel = new Label("Description Prefix");
        descriptionPrefixField = createField("Enter Description Prefix here...");
        descriptionPrefixField
            .textProperty()
            .addListener(
                (InvalidationListener) observable -> {
                    // cap the description prefix text at 80 characters
                    if (80 < descriptionPrefixField.getText().length()) {
                        // Setting the text inside its own listener fires the listener again; the
                        // second pass sees 80 characters and refreshes. Pasting 85 characters
                        // therefore keeps the first 80 and refreshes twice.
                        descriptionPrefixField.setText(
                                descriptionPrefixField.getText().substring(0, 80)
                            );
                    }

                    refresh();
                }
            );
        descriptionPrefixField.setTooltip(
            new Tooltip(
                "Choose from a preset or enter your own description prefix.\n" +
                "Note: Prefix text is taken into account when calculating the text cutoff point\n" +
                "(apart from the Mobile-friendly prefix when in Mobile mode)."
            )
        );

        // The filter drops MOBILE_FRIENDLY, so the array is sized to one fewer than the number of
        // constants.
        DescriptionPrefix[] descriptionPrefixes = Stream
            .of(DescriptionPrefix.values())
            .filter(r -> r != MOBILE_FRIENDLY) // only show MOBILE_FRIENDLY in mobile mode
            .collect(Collectors.toList())
            .toArray(new DescriptionPrefix[DescriptionPrefix.values().length - 1]);
        descriptionPrefixDropDown = new DropDown<>(
            asList(descriptionPrefixes),
            (DescriptionPrefix p) -> p.getLocalizedName()
        );
        descriptionPrefixDropDown.selectFirst();
        descriptionPrefixDropDown.setOnAction(
            (DescriptionPrefix p) -> {
                // Choosing a preset marks the prefix as counting toward the cutoff, then copies
                // the preset text into the field, whose listener refreshes the preview.
                serpProfile.setAttribute("description_prefix_affects_cutoff", "true");
                descriptionPrefixField.setText(p.getText());
            }
        );
        HBox descriptionPrefixRow = new HBox(10, descriptionPrefixField, descriptionPrefixDropDown.getNode());
        descriptionPrefixRow.setAlignment(Pos.CENTER_LEFT);

        fieldGrid.add(descriptionPrefixLabel, 2, 2);
        fieldGrid.add(descriptionPrefixRow, 3, 2);
    }

    // rich snippet
    private void addRichSnippetRow(GridPane fieldGrid) {
        // Reset writes the snapshot back into the page, then reloads the fields with their
        // listeners detached, so the change handler is not called. The button is visible only
        // after onUrlSelected, which has set the snapshot.
        Button resetButton = new Button("Reset Title & Description");
        resetButton.setOnAction(
            e -> {
                this.snapshot.apply();
                loadFieldsFromData();
                renderPreview();
            }
        );
        resetButton.setTooltip(
            new Tooltip(
                "Resets title and description to original values.\n" +
                "Note: If you select another url any changes you have made will overwrite the originals."
            )
        );

        Label richSnippetLabel = new Label("Rich Snippet");
        richSnippetField = createField("Enter Rich Snippet here...");
        // Note that if this gets set back to empty by e.g., the dropdown we need to disable and deselect the stars checkbox.
        richSnippetField
            .textProperty()
            .addListener(
                (InvalidationListener) observable -> {
                    // The stars option is enabled only while a rich snippet is entered; clearing
                    // the snippet also unchecks it. starsCheckBox is assigned later in this
                    // method, before any text change can fire this listener.
                    boolean empty = richSnippetField.getText().isEmpty();
                    starsCheckBox.setDisable(empty);
                    if (empty) {
                        starsCheckBox.setSelected(false);
                    }
                    refresh();
                }
            );
        richSnippetField.setTooltip(
            new Tooltip(
                "Choose from a preset or enter your own rich snippet.\n" +
                "Note: Does not affect pixel width and hence truncation."
            )
        );

        // dropdown for preset rich snippets
        DropDown<RichSnippet> richSnippetDropDown = new DropDown<>(
            asList(RichSnippet.values()),
            (RichSnippet e) -> e.getLocalizedName()
        );

        richSnippetDropDown.selectFirst();
        // A preset only sets the field's text; the field's listener then updates the stars
        // checkbox and refreshes.
        richSnippetDropDown.setOnAction((RichSnippet snippet) -> richSnippetField.setText(snippet.getText()));

        // stars
        starsCheckBox = new CheckBox();
        // The stars image is read from the classpath root.
        String starsPngPath = getClass().getResource("/stars.png").toExternalForm();
        starsCheckBox.setGraphic(new ImageView(starsPngPath));
        starsCheckBox.setDisable(true);
        starsCheckBox.setOnAction(de -> refresh());

        HBox richSnippetRow = new HBox(10, richSnippetField, richSnippetDropDown.getNode(), starsCheckBox);
        richSnippetRow.setAlignment(Pos.CENTER_LEFT);

        fieldGrid.add(resetButton, 1, 3);
        fieldGrid.add(richSnippetLabel, 2, 3);
        fieldGrid.add(richSnippetRow, 3, 3);
    }

    /**
     * Replaces the layout builder and starts loading the matching template; MOBILE_FRIENDLY is
     * offered as a prefix only on MOBILE.
     */
    private void applyBrowserCategory(BrowserCategory selectedBrowserCategory, DropDown<BrowserCategory> deviceDropDown) {
        switch (selectedBrowserCategory) {
            case DESKTOP: {
                serpProfile = createDefaultLayout();
                loadHtmlTemplate("/serp/desktop_serp.html");
                descriptionPrefixDropDown.removeItem(MOBILE_FRIENDLY);
                break;
            }
            case TABLET: {
                serpProfile = createCompactLayout();
                loadHtmlTemplate("/serp/ipad_serp.html");
                descriptionPrefixDropDown.removeItem(MOBILE_FRIENDLY);
                break;
            }
            case MOBILE: {
                serpProfile = createWideLayout();
                loadHtmlTemplate("/serp/iphone_serp.html");
                descriptionPrefixDropDown.addItem(MOBILE_FRIENDLY);
                break;
            }
        }

        // This refresh saves the fields into the new profile and renders into the old document.
        // Once the new template loads, onLoadState binds its elements and refreshes again.
        refresh();

        // Tooltips embed the layout's cutoffs and font sizes, so they are rebuilt for the new
        // profile.
        deviceDropDown.setTooltip(deviceTooltipText());
        titleField.setTooltip(new Tooltip(titleTooltipText()));
        descriptionArea.setTooltip(new Tooltip(descriptionTooltipText()));
    }

    // handlers

    // title text changed listener
    private final ChangeListener<String> titleListener = (observable, oldValue, newValue) -> {
        log.debug(() ->
            "Title changed from: " +
            pageData.getTitle() +
            " to: " +
            titleField.getText() +
            " for url: " +
            pageData.getAddress()
        );
        pageData.setTitle(titleField.getText());
        renderPreview();
        changeHandler.onStart();
    };
    // description text changed listener
    private final ChangeListener<String> descriptionListener = (observable, oldValue, newValue) -> {
        log.debug(() ->
            "Description changed from: " +
            pageData.getDescription() +
            " to: " +
            descriptionArea.getText() +
            " for url: " +
            pageData.getAddress()
        );
        // Same as the title listener, but signals onFinish on the change handler instead of
        // onStart.
        pageData.setDescription(descriptionArea.getText());
        renderPreview();
        changeHandler.onFinish();
    };

    /**
     * Saving comes first because rendering reads the attributes just written into the profile.
     */
    private void refresh() {
        saveSettings();
        renderPreview();
    }

    private TextField createField(String promptText) {
        TextField field = new TextField();
        field.setPromptText(promptText);
        HBox.setHgrow(field, Priority.ALWAYS);
        return field;
    }

    // guide texts

    private String titleTooltipText() {
        // Built from the current serpProfile, so the pixel cutoff shown matches the selected
        // device only if the tooltip is rebuilt after each switch.
        return "Modify the title and dynamically see changes.\n" +
        "Note: Google truncates on word boundaries.\n" +
        "Pixel cutoff: " +
        serpProfile.getTitleRules().getMaxWidth();
    }

    private String descriptionTooltipText() {
        return "Modify the meta description and dynamically see changes.Note: Google truncates on word boundaries.\n" +
        "Pixel cutoff: " +
        serpProfile.getDescriptionRules().getMaxWidth();
    }

    private String deviceTooltipText() {
        String fontSizesString =
            "Font sizes for current mode\n" +
            "Title: " +
            serpProfile.getTitleRules().getFontSize() +
            "pt\n" +
            "URL: " +
            serpProfile.getUrlRules().getFontSize() +
            "pt\n" +
            "Description: " +
            serpProfile.getDescriptionRules().getFontSize() +
            "pt";
        return "Selects the type of browser to use for the SERP emulation.\n" +
        "Note: Font sizes and cut off points will change.\n" +
        fontSizesString;
    }

    // saving & loading & rendering of current html panel and data.

    // save fields into profile
    private void saveSettings() {
        // Skipped until a page is selected.
        if (!isNull(serpProfile) && !isNull(pageData)) {
            serpProfile.setAttribute("description_prefix", descriptionPrefixField.getText());
            serpProfile.setAttribute("title_keywords", keywordsField.getText());
            serpProfile.setAttribute("rich_snippet", richSnippetField.getText());
            // The checkbox state is stored as the string "true" or "false".
            serpProfile.setAttribute(
                "rich_snippet_stars",
                starsCheckBox.isSelected() ? "true" : "false"
            );
        }
    }

    // load fields from data
    private void loadFieldsFromData() {
        if (!isNull(serpProfile) && !isNull(pageData)) {
            titleField.textProperty().removeListener(titleListener); // otherwise it fires on initial load from data
            titleField.setText(pageData.getTitle());
            titleField.textProperty().addListener(titleListener);

            // Detached around setText for the same reason as the title listener.
            descriptionArea.textProperty().removeListener(descriptionListener);
            descriptionArea.setText(pageData.getDescription());
            descriptionArea.textProperty().addListener(descriptionListener);
        }
    }

    // render the SERP preview html panel with text and image for the currently selected browser mode
    // (desktop, mobile, tablet) based on the data input by the user.
    private void renderPreview() {
        // Nothing is drawn until a page is selected.
        if (!isNull(serpProfile) && !isNull(pageData)) {
            titleLink.setTextContent(serpProfile.buildTitleRow(pageData).getText());
            titleLink.setHref(pageData.getUrl());
            urlElement.setTextContent(serpProfile.buildUrlRow(pageData).getText());

            // The description is inserted with a script as innerHTML, so it is escaped for a
            // single-quoted JavaScript string: quotes and newlines stay inside the literal while
            // markup in the built text is still rendered as HTML.
            final String descriptionText = StringEscapeUtils.escapeEcmaScript(
                serpProfile.buildDescriptionRow(pageData).getText()
            );
            webEngine.executeScript(
                "var element = " +
                "document.getElementById('" +
                "description" +
                "');" +
                "element.innerHTML = " +
                "'" +
                descriptionText +
                "';"
            );

            // display stars if checkbox selected
            if (starsCheckBox.isSelected()) {
                // show the stars
                starsElement.setAttribute("style", "display: inline");
            } else {
                // hide them
                starsElement.setAttribute("style", "display: none");
            }

            // rich snippet.
            richSnippetElement.setTextContent(richSnippetField.getText());

            // description prefix.
            descriptionPrefixElement.setTextContent(descriptionPrefixField.getText());

            // table preview
            previewView.getEngine().loadContent(serpProfile.buildTable(pageData));
        }
    }

    // loads the string representation of the html file at the given path
    // as the content for webEngine.
    private void loadHtmlTemplate(String htmlFile) {
        // The content loads asynchronously; on an IOException the warning is logged and the engine
        // keeps its previous content.
        try {
            String htmlString = IOUtils.toString(
                getClass().getResourceAsStream(htmlFile),
                "UTF-8"
            );
            webEngine.loadContent(htmlString);
        } catch (IOException ioe) {
            log.warn("IO Exception loading html for SERP view: " + ioe, ioe);
        }
    }

    /**
     * Clearing first keeps the holder at a single child whichever view is chosen.
     */
    private void showSerp(boolean showSerp) {
        contentHolder.getChildren().clear();
        if (showSerp) {
            contentHolder.getChildren().add(serpPane);
        } else {
            contentHolder.getChildren().add(noUrlPlaceholder);
        }
    }
}
