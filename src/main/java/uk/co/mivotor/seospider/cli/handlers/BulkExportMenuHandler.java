/*
 * Handles the bulk export option; each value is a colon-separated path into the tree built over
 * the exporter, checked and run by MenuHandler.
 */
package uk.co.mivotor.seospider.cli.handlers;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.SpiderCli;

public class BulkExportMenuHandler extends MenuHandler {
    public BulkExportMenuHandler(SpiderCli cli) {
        super(cli, cli.getTabsModel().buildTree());
    }

    @Override
    Option getOption() {
        return uk.co.mivotor.seospider.cli.CliOptions.bulkExportOption;
    }
}
