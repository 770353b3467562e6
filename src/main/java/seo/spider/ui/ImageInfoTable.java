package seo.spider.ui;

import java.util.Arrays;
import java.util.List;

import javafx.scene.text.TextAlignment;

import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * Pane for viewing information for a particular URL, for inlink images.
 */
public class ImageInfoTable extends SortableTable<ImageInfoRow> {

    /**
     * Column widths are in pixels; the From and To URLs get the widest columns.
     */
    private static final List<ColumnDefinition<ImageInfoRow>> COLUMNS = Arrays.asList(
            new ColumnDefinition<>("From", 500, ImageInfoRow::getFromUrl),
            new ColumnDefinition<>("To", 500, ImageInfoRow::getToUrl),
            new ColumnDefinition<>("Alt Text", 300, ImageInfoRow::getAltText)
    );

    private final InboundLinkCountsDatabase imageDataSource;
    private final ResultsCache linkDataSource;

    public ImageInfoTable(final String title, final InboundLinkCountsDatabase imageDataSource,
                          final ResultsCache linkDataSource) {
        super(COLUMNS, new ImageInfoContextMenu(), title);
        this.imageDataSource = imageDataSource;
        this.linkDataSource = linkDataSource;
    }

    /**
     * Show information for a particular URL.
     *
     * @param spiderUrl URL to show info for
     */
    @Override
    public void onUrlSelected(AbstractSpiderUrl spiderUrl) {
        // Shown when no rows are added.
        setPlaceholder("No Image Info found", TextAlignment.CENTER);

        // Rows from the previous URL are cleared before the new ones are added.
        clearItems();

        // Images, or URLs with a count in the counts database, are read from the cache; others from the URL itself
        final boolean isImage = SpiderContentTypes.isImage(spiderUrl) || imageDataSource.countsFor(spiderUrl.getUrl()).getImageLinkCount() > 0;
        (isImage ? linkDataSource.lookup(spiderUrl.getUrl()).getImages() : spiderUrl.getImages()).forEach(
                imageRef -> getItems().add(
                        new ImageInfoRow(
                                imageRef.getFromUrl(),
                                imageRef.getToUrl(),
                                imageRef.getAltText())
                ));
        // Refreshes once after all rows are added, not after each row.
        updateContextMenu();
    }
}
