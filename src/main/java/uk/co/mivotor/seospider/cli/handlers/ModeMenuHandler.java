/*
 * Handles the save report option with a menu built for spider or list mode, depending on whether a
 * crawl URL was given.
 */
package uk.co.mivotor.seospider.cli.handlers;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.SpiderCli;

public class ModeMenuHandler extends MenuHandler {
    public ModeMenuHandler(SpiderCli cli) {
        super(cli, cli.getModeModel().build());
    }

    @Override
    Option getOption() {
        return uk.co.mivotor.seospider.cli.CliOptions.saveReportOption;
    }
}
