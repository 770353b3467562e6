/*
 * A detail tab that shows a selected page's original and rendered HTML in two side-by-side source
 * viewers, or a centred message when there is nothing to show. Selecting a URL, or clearing,
 * writes the two string properties, which the viewers listen to. refreshContent then sets the root
 * pane's centre to either the prebuilt split view or a newly made placeholder. Whether content
 * storage is enabled is read from the configuration on each refresh.
 */
package seo.spider.ui.htmlviewer;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.DetailTab;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;

public class PageSourcePanel implements DetailTab {

    /**
     * Both start out null; each viewer replaces its text whenever its property changes.
     */
    private final StringProperty originalHtml = new SimpleStringProperty();
    private final StringProperty renderedHtml = new SimpleStringProperty();
    private final SpiderConfig config;
    private final BorderPane root;
    private final Node content;
    private boolean pageLoaded = false;

    /**
     * Instantiates a new Page Source Panel.
     *
     * @param dialogOwner the window that owns any dialogs displayed by this panel
     * @param config      the Spider configuration
     */
    public PageSourcePanel(final Window dialogOwner, final SpiderConfig config) {
        this.config = config;

        // Built once and reused; refreshContent only puts it in or takes it out of the centre.
        content = createSplitView(dialogOwner);
        this.root = new BorderPane();
        refreshContent();
    }

    public Node getNode() {
        return root;
    }

    @Override
    public void onUrlSelected(AbstractSpiderUrl page) {
        pageLoaded = true;
        originalHtml.set(page.getOriginalHtml());
        renderedHtml.set(page.getRenderedHtml());
        refreshContent();
    }

    @Override
    public void clear() {
        pageLoaded = false;
        originalHtml.set("");
        renderedHtml.set("");
        refreshContent();
    }

    private boolean isPlaceholderShown() {
        // pageLoaded is checked first, so hasNoSource, which calls isEmpty on the properties, is
        // never reached while they still hold their initial null, as in the constructor.
        return !pageLoaded || hasNoSource() || !isContentStored();
    }

    private void refreshContent() {
        if (isPlaceholderShown()) {
            final String placeholderText;
            // Storage being disabled in the configuration takes priority over page state.
            // Otherwise, a loaded page whose two sources are both empty gets "No source code", and
            // with no page loaded the text is "No URL selected".
            if (isContentStored()) {
                if (pageLoaded) {
                    placeholderText = "No source code for selected page";
                } else {
                    placeholderText = "No URL selected";
                }
            } else {
                placeholderText = "Not configured to store content";
            }
            StackPane pane = new StackPane(PlaceholderUtils.createTextPlaceholder(placeholderText,
                TextAlignment.CENTER));
            StyleUtils.setBackground(pane, Color.WHITE);
            root.setCenter(pane);
        } else {
            root.setCenter(content);
        }
    }

    /**
     * Creates a horizontal split view containing both original and rendered page sources.
     *
     * @param owner the owner window
     * @return the new split view
     */
    private Node createSplitView(final Window owner) {
        SplitPane pane = new SplitPane();
        pane.getItems().add(createSourcePane("Original HTML", originalHtml, owner));
        pane.getItems().add(createSourcePane("Rendered HTML", renderedHtml, owner));

        BorderPane borderPane = new BorderPane();
        borderPane.setCenter(pane);
        return borderPane;
    }

    private Node createSourcePane(final String title, final StringProperty source, final Window owner) {
        return new SourceViewPane(source, title, owner).getRoot();
    }

    private boolean isContentStored() {
        // Storing either kind of HTML is enough to show the viewers.
        return config.getCrawlConfig().isStoreOriginalHtml() || config.getCrawlConfig().isStoreRenderedHtml();
    }

    private boolean hasNoSource() {
        // Only when both are empty; if just one side has source, both panes are still shown, one
        // of them blank.
        return originalHtml.get().isEmpty() && renderedHtml.get().isEmpty();
    }

}
