package uk.co.mivotor.ui.crawloverview;

import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.layout.HBox;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.FilterMessages;
import uk.co.mivotor.ui.crawloverview.OverviewTab.TreeNodeData;

/**
 * Renders overview tree items. A filter item shows its filter label and a grey count, or "(Crawl
 * Analysis Required)" while its data waits on crawl analysis. Every other item shows its toString
 * text. Cells are reused, so updateItem resets the text and graphic before filling them, and empty
 * cells stay blank.
 */
class OverviewTreeCell extends TreeCell<TreeNodeData>
{
    final HBox container;
    final Label nameLabel;
    final Label valueLabel;

    private final SpiderConfig config;
    private final ResultsManager results;


    OverviewTreeCell(SpiderConfig spiderConfig, ResultsManager resultsManager)
    {
        container = new HBox();
        nameLabel = new Label(" ");
        valueLabel = new Label(" ");

        config = spiderConfig;
        results = resultsManager;

        container.getChildren().addAll(nameLabel, valueLabel);
    }


    @Override
    protected void updateItem(TreeNodeData data, boolean empty)
    {
        super.updateItem(data, empty);
        // Cleared first because a reused cell may still hold the previous item's text or graphic.
        setText(null);
        setGraphic(null);

        if (data != null)
        {
            // Filter rows use the two-label box so the count can be styled apart from the name.
            if (data.getType() == TreeNodeData.Type.FILTER)
            {
                nameLabel.setText(data.getFilterLabel());
                valueLabel.setText(formatValue(data));
                valueLabel.setStyle("-fx-text-fill: ladder(-fx-background,-fx-light-text-color 59%,rgb(120, 120, 120) 60%);");
                setGraphic(container);
            }
            else
            {
                setText(data.toString());
            }
        }
    }


    private String formatValue(TreeNodeData data)
    {
        // Whether the data is pending depends on the URL list, whether crawl analysis has run, the
        // element's analysis spec (supplied only when needed) and the crawl analysis config.
        if (FilterMessages.isFilterDataPending(data.getUrlList(), results.hasCrawlAnalysisHappened(),
          () -> data.getSeoElement().getAnalysisSpec(), config.getCrawlAnalysisConfig()))
        {
            return "(Crawl Analysis Required)";
        }
        else
        {
            return data.getCountLabel();
        }
    }
}
