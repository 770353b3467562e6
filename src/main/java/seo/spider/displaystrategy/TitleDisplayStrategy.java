/*
 * Defines the title report's columns and fills each row through TitleColumnVisibility. One static
 * builder serves both the superclass constructor and later createColumns calls, so both produce
 * the same ten columns in the same order.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.columndata.TitleColumnVisibility;
import seo.spider.columndata.TitleLengthColumn;
import seo.spider.columndata.TitleOccurrencesColumn;
import seo.spider.columndata.TitlePixelWidthColumn;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class TitleDisplayStrategy
extends AbstractDisplayStrategy
{
    private final SpiderConfig config;
    
    public TitleDisplayStrategy(SpiderConfig config)
    {
        // buildColumns has to be static here, because the config field is only assigned after the
        // superclass constructor returns.
        super(buildColumns(config), "TitleDisplayStrategy");
        this.config = config;
    }

    @Override
    public void addRowColumns(AbstractSpiderUrl spiderUrl, List<ColumnData> columnData)
    {
        TitleColumnVisibility.showTitleColumns(spiderUrl, columnMap, columnData);
    }

    @Override
    protected List<ColumnData> createColumns()
    {
        return buildColumns(config);
    }

    private static List<ColumnData> buildColumns(SpiderConfig spiderConfig)
    {
        List<ColumnData> columns = new ArrayList<>();
        
        columns.add(new AddressColumn());
        columns.add(new TitleOccurrencesColumn());

        // Two passes give titles 1 and 2 their text, length and pixel width columns, so title 1
        // takes positions 2 to 4 and title 2 takes positions 5 to 7.
        for (int i = 1; i <= 2; i++)
        {
            boolean isTitle1 = (i == 1);

            columns.add(new TitleColumn(i, isTitle1));
            columns.add(new TitleLengthColumn(i, isTitle1));
            columns.add(new TitlePixelWidthColumn(i, isTitle1));
        }
        
        columns.add(new IndexabilityColumn(spiderConfig));
        columns.add(new IndexabilityStatusColumn(spiderConfig));

        return columns;
    }
}
