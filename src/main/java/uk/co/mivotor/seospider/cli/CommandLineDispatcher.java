/*
 * Turns the parsed command line into actions on the main window. The constructor registers a
 * deferred handler for crawl and one for crawl-list. dispatch first hands each given option's
 * value to its handler, then runs every handler that received a value, in registration order.
 * Finally it opens a lone positional argument as a file.
 */
package uk.co.mivotor.seospider.cli;

import static uk.co.mivotor.seospider.cli.CliOptions.crawlListOption;
import static uk.co.mivotor.seospider.cli.CliOptions.crawlOption;

import java.io.File;
import java.util.LinkedHashMap;

import org.apache.commons.cli.Option;
import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.MainController;
import seo.spider.ui.menu.MainMenuBar;

import uk.co.mivotor.utils.app.CliException;

public class CommandLineDispatcher {
    private static final Logger logger = LogManager.getLogger(CommandLineDispatcher.class);

    private final CommandLineArgs commandLine;
    private final MainController spiderController;
    private final MainMenuBar fileOpener;
    /**
     * A LinkedHashMap, so handlers run in the order registered below rather than the order typed
     * on the command line.
     */
    private final LinkedHashMap<Option, DeferredOption<String, CliException>> handlers = new LinkedHashMap<>();

    public CommandLineDispatcher(CommandLineArgs commandLine, MainController mainController, MainMenuBar fileOpener) {
        this.commandLine = commandLine;
        this.spiderController = mainController;
        this.fileOpener = fileOpener;
        registerHandlers();
    }

    public void dispatch() throws CliException {
        for (Option option : commandLine.getOptions()) {
            DeferredOption<String, CliException> action = handlers.get(option);
            if (action != null) {
                // getValue returns only the first value; options without a handler, such as the
                // export ones, are skipped.
                action.setValue(option.getValue());
            }
        }

        for (DeferredOption<String, CliException> action : handlers.values()) {
            action.applyIfSet();
        }

        if (commandLine.getOptions().isEmpty() && !commandLine.getArgs().isEmpty()) {
            // Boolean.getBoolean reads a system property, so running with -Dgui_tests=true opens
            // the file on macOS too.
            if (SystemUtils.IS_OS_MAC_OSX && !Boolean.getBoolean("gui_tests")) {
                logger.info("Ignoring command line argument to load crawl file on macOS, this will come via the MacOSOpenFileHandler");
            } else {
                // Only the first positional argument is opened.
                fileOpener.openFile(new File(commandLine.getArgs().get(0)));
            }
        }
    }

    private void registerHandlers() {
        handlers.put(crawlOption, new DeferredOption<>(url -> {
            logger.info("Started with crawl option");
            spiderController.showSpiderMode();
            spiderController.startCrawlFromUrl(url);
        }));
        handlers.put(crawlListOption, new DeferredOption<>(listFile -> {
            logger.info("Started with crawl-list option");
            spiderController.showListMode();
            spiderController.openFile(new File(listFile));
        }));
    }
}
