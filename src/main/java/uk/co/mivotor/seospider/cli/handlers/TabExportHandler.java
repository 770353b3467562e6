/*
 * Exports single tab filters, one per value of the export tabs option, each written as
 * 'tab:filter'. checkValue looks up the tab by name in the results and the filter within it,
 * listing the valid filters when the name is unknown. It then checks the output file named from
 * the filter title and export format. applyValue repeats the lookups and hands the filter's URL
 * list and column names to the exporter.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.cli.Option;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.OverviewTab;
import seo.spider.ui.ExportRequest;
import seo.spider.ui.SpiderUiContext;
import seo.spider.ui.SpiderUiListener;

import uk.co.mivotor.seospider.cli.SpiderCli;

public class TabExportHandler extends ValueHandler {
    private static final Logger logger = LogManager.getLogger(TabExportHandler.class);

    private final SpiderUiListener view;
    private final SpiderUiContext ui;

    public TabExportHandler(SpiderCli cli) {
        super(cli);
        this.view = cli.getExporter();
        this.ui = cli.getUi();
    }


    @Override
    Option getOption() {
        return uk.co.mivotor.seospider.cli.CliOptions.exportTabsOption;
    }

    @Override
    public void applyValue(String value) {
        String[] parts = value.split(":");
        // Relies on checkValue having passed for the same value, because exportTab does not check
        // for a missing tab or filter.
        exportTab(parts[0], parts[1]);
    }

    @Override
    String checkValue(String value) {
        String[] parts = value.split(":");
        return checkFilter(parts[0], parts[1]);
    }

    /**
     * Each name goes on its own line, starting with a line break so the list begins below the
     * message.
     */
    private String filterList(OverviewTab ot) {
        final StringBuilder sb = new StringBuilder();
        for (String name : ot.getNames()) {
            sb.append(System.lineSeparator());
            sb.append(name);

        }

        return sb.toString();
    }

    private String checkFilter(String tabName, String filterName) {
        OverviewTab ot = ui.getResults().getElementByName(tabName);
        if (ot == null)
            return "Unknown tab: " + tabName;

        int seoFilterIndex = ot.indexOfName(filterName);
        // indexOfName returns -1 when the tab has no filter of that name.
        if (seoFilterIndex == -1)
            return "Unknown filter '" + filterName + "' for tab '" + tabName + "'." + System.lineSeparator()
                    + "Available filters: " + filterList(ot);

        // The filter title names the file, so a title T with format csv is checked as T.csv.
        String fileName = ot.getTitleAt(seoFilterIndex);

        return existingFileProblem(fileName + "." + format);
    }

    private void exportTab(String tabName, String filterName) {
        logger.debug("ExportTabHandler doing export for tab: " + tabName + ", filter: " + filterName);

        OverviewTab ot = ui.getResults().getElementByName(tabName);
        int seoFilterIndex = ot.indexOfName(filterName);
        String fileName = ot.getTitleAt(seoFilterIndex);

        String reportTitle = ot.getFormattedTitle(seoFilterIndex);
        String worksheetName = ot.getDisplayNameAt(seoFilterIndex);
        SpiderURLList UrlDataResults = ot.getUrlListAt(seoFilterIndex);

        // The export uses every column of the filter's URL list, by name.
        List<String> columns = UrlDataResults.getColumns().stream().map(ColumnData::getName).collect(Collectors.toList());

        logger.debug("seoElement: " + ot.getTabName() + ", filterIndex: " + seoFilterIndex + ", fileName: " + fileName + ", reportTitle: " + reportTitle + ", sheetName: " + worksheetName + ", columns: " + columns);

        view.startExport(fileName, reportTitle, worksheetName, new ExportRequest(UrlDataResults, columns));
    }
}
