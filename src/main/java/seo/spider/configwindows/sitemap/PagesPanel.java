/*
 * Builds the Pages tab: a stack of checkboxes, each bound through a method reference to one
 * include flag of the shared SiteMapConfig, and a bordered group of response-code checkboxes. No
 * enabled-state logic exists here, so every checkbox stays active and writes its new selection to
 * the config when clicked. The PDFs checkbox appears only in PAGES mode.
 */
package seo.spider.configwindows.sitemap;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.controlsfx.tools.Borders;

import seo.spider.sitemap.SiteMapConfig;

import uk.co.mivotor.utils.ui.components.CheckboxGroup;

/**
 * Keeps no references to its controls; the instance serves only to build the pane during create.
 */
public class PagesPanel {
    private final SiteMapConfig config;
    private final SiteMapConfigDialog.Mode mode;

    private PagesPanel(
            final SiteMapConfig config,
            final SiteMapConfigDialog.Mode mode) {
        this.config = config;
        this.mode = mode;
    }

    public static Pane create(
            final SiteMapConfig config,
            final SiteMapConfigDialog.Mode mode) {
        return new PagesPanel(config, mode).buildPane();
    }

    @SuppressWarnings("Duplicates")
    private Pane buildPane() {
        final VBox pane = new VBox(10);
        pane.setPadding(new Insets(10, 0, 0, 0));

        SiteMapConfigDialog.createCheckBoxInPane(
                "Noindex Pages",
                this.config.isIncludeNoindexPages(),
                "Will include pages (html and pdf if selected) marked as Noindex",
                pane,
                this.config::setIncludeNoindexPages);

        SiteMapConfigDialog.createCheckBoxInPane(
                "Canonicalised",
                this.config.isIncludeCanonicalised(),
                "Will include non canonical versions of urls",
                pane,
                this.config::setIncludeCanonicalised);

        SiteMapConfigDialog.createCheckBoxInPane(
                "Paginated URLs",
                this.config.isIncludePaginated(),
                "Will include urls with a rel=\"prev\" in the sitemap file",
                pane,
                this.config::setIncludePaginated);


        // In IMAGES mode the PDF flag keeps its stored value and is not shown.
        if (this.mode == SiteMapConfigDialog.Mode.PAGES) {
            SiteMapConfigDialog.createCheckBoxInPane(
                    "PDFs",
                    this.config.isIncludePdfs(),
                    "Will include pages with content-type application/pdf in the sitemap",
                    pane,
                    this.config::setIncludePdfs);
        }

        pane.getChildren().add(buildResponseCodeGroup());

        return pane;
    }

    /**
     * Six checkboxes, one per response outcome, collected in a CheckboxGroup and wrapped by
     * ControlsFX Borders in a titled line border.
     */
    private Node buildResponseCodeGroup() {
        final CheckboxGroup group = new CheckboxGroup();

        group.add(createResponseCheckBox("No response", this.config.isIncludeNoResponse(), this.config::setIncludeNoResponse));
        group.add(createResponseCheckBox("Blocked by robots.txt", this.config.isIncludeBlockedByRobots(), this.config::setIncludeBlockedByRobots));
        group.add(createResponseCheckBox("2xx", this.config.isInclude2xx(), this.config::setInclude2xx));
        group.add(createResponseCheckBox("3xx", this.config.isInclude3xx(), this.config::setInclude3xx));
        group.add(createResponseCheckBox("4xx", this.config.isInclude4xx(), this.config::setInclude4xx));
        group.add(createResponseCheckBox("5xx", this.config.isInclude5xx(), this.config::setInclude5xx));

        return Borders
                .wrap(group.getNode())
                .lineBorder()
                .title("Response Codes")
                .innerPadding(10, 5, 5, 5)
                .outerPadding(10, 0, 0, 0)
                .buildAll();
    }

    /**
     * The tooltip is built from the label; "4xx" gives "Will include pages with a 4xx response
     * code".
     */
    private CheckBox createResponseCheckBox(final String label, final boolean selected, final Consumer<Boolean> actionHandler) {
        return SiteMapConfigDialog.createCheckBox(
                label,
                selected,
                String.format("Will include pages with a %s response code", label),
                actionHandler);
    }
}
