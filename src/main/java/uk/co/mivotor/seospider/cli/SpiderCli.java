/*
 * Drives a crawl from the command line by building the spider and exporter from the started
 * application context, resolving the output directory and export format, and then running one
 * handler per option. Handlers are validated together before any is applied, and they run in
 * registration order. SpiderCli is also the callback passed to the crawl event handler, the report
 * listener and every handler. In that role, onComplete blocks on a semaphore until onAbort
 * releases a permit, so each long-running step ends before the next handler starts.
 */
package uk.co.mivotor.seospider.cli;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Semaphore;

import lombok.SneakyThrows;

import org.apache.commons.cli.Option;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.SpiderCommands;
import seo.spider.spider.SpiderImpl;
import seo.spider.ui.ExportFileHandler;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.SpiderUiContext;
import seo.spider.ui.SpiderUiListener;
import seo.spider.ui.menu.BulkExportTreeBuilder;
import seo.spider.ui.menu.ReportMenuBuilder;
import seo.spider.util.SystemConfigurator;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.cli.handlers.ApiSourceHandler;
import uk.co.mivotor.seospider.cli.handlers.BulkExportMenuHandler;
import uk.co.mivotor.seospider.cli.handlers.CliHandler;
import uk.co.mivotor.seospider.cli.handlers.CrawlFileHandler;
import uk.co.mivotor.seospider.cli.handlers.ImageSitemapHandler;
import uk.co.mivotor.seospider.cli.handlers.ModeMenuHandler;
import uk.co.mivotor.seospider.cli.handlers.SitemapHandler;
import uk.co.mivotor.seospider.cli.handlers.TabExportHandler;
import uk.co.mivotor.seospider.cli.handlers.UrlListFileHandler;
import uk.co.mivotor.seospider.cli.handlers.UrlOptionHandler;
import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.io.SFFileUtils;

public class SpiderCli implements SpiderCallback {

    private static final Logger logger = LogManager.getLogger(SpiderCli.class);

    final SpiderUiContext ui;

    private final String outputDir;
    private final String format;
    /**
     * Starts with zero permits, so each onComplete call waits for one onAbort release; a release
     * that comes first lets the next onComplete return at once.
     */
    private final Semaphore finished;
    private final SpiderCommands spider;
    private final ExportFileHandler exporter;

    /**
     * Insertion order is the order used for both validation and apply.
     */
    private final LinkedHashMap<Option, CliHandler> handlers = new LinkedHashMap<>();

    private SpiderCli(SpiderUiContext ui) {
        this.ui = ui;

        finished = new Semaphore(0);

        // Crawl events go to a CrawlEventHandler that holds this object, the same callback the
        // handlers wait on.
        spider = SpiderImpl.create(ui.getApiClient(), ui.getResults(), new CrawlEventHandler(this, ui.getConfiguration()), ui.getBootStrapResponse().getSystemInfo(),
                ui.getConfiguration());

        CommandLineArgs commandLineArgs = ui.getSpiderContext();
        outputDir = resolveOutputDir(commandLineArgs);
        logger.info("Output directory: " + outputDir);

        // Only the first export-format value is used, lower-cased; without the option every export
        // uses csv.
        format = commandLineArgs.getOptionValues(CliOptions.exportFormatOption)
                .map(list -> list.get(0).toLowerCase())
                .orElse("csv");
        exporter = new ExportFileHandler(new AbortingReportListener(this), ui.getResults(), outputDir, format);

        // Handlers are built last because their constructors read the output directory, format,
        // overwrite flag, spider and exporter through the getters.
        registerHandlers();
    }

    public static SpiderCli create(String[] args) throws CliException, StartupException {
        SystemConfigurator.applyMacOsWorkarounds();

        // Handlers run inside create, so the returned object has already applied every option.
        SpiderUiContext ui = SeoSpider.startApplication(args, AppStartupHandler::new);
        SpiderCli cli = new SpiderCli(ui);
        cli.runHandlers();
        return cli;
    }

    public SpiderUiContext getUi() {
        return ui;
    }

    public SpiderCommands getSpider() {
        return spider;
    }

    public SpiderConfig getConfig() {
        return ui.getConfiguration();
    }

    public String getOutputDir() {
        return outputDir;
    }

    public String getFormat() {
        return format;
    }

    public SpiderUiListener getExporter() {
        return exporter;
    }

    /**
     * Read from the arguments on each call; file handlers store the result once, when they are
     * constructed.
     */
    public boolean isOverwrite() {
        return ui.getSpiderContext().hasOption(uk.co.mivotor.seospider.cli.CliOptions.overwriteOption);
    }

    public BulkExportTreeBuilder getTabsModel() {
        return new BulkExportTreeBuilder(exporter, ui.getConfiguration());
    }

    public ReportMenuBuilder getModeModel() {
        // Spider mode is chosen when a crawl URL was given, otherwise list mode; the mode is fixed
        // when this method runs, and the lambda only returns it.
        SpiderMode mode = ui.getSpiderContext().getOptionValues(uk.co.mivotor.seospider.cli.CliOptions.crawlOption).isPresent() ?
                SpiderMode.SPIDER : SpiderMode.LIST;
        return new ReportMenuBuilder(exporter, () -> mode);
    }

    @Override
    @SneakyThrows
    public void onComplete() {
        try {
            // Blocks until onAbort has released a permit; an interrupt becomes a CliException,
            // thrown unchecked through @SneakyThrows.
            finished.acquire();
        } catch (InterruptedException e) {
            throw new CliException("SEOSpiderCli.run interrupted " + e);
        }
    }

    @Override
    public void onAbort() {
        // Releases the permit that a waiting onComplete call consumes.
        finished.release();
    }

    @SneakyThrows
    private void runHandlers() {
        //pass all options to their handlers and apply them
        //if any options require validation, do that first and if any problems, don't apply anything
        CommandLineArgs commandLineArgs = ui.getSpiderContext();

        // Problems from every handler whose option is present are gathered first, so all of them
        // are reported together.
        List<String> problems = new ArrayList<>();
        handlers.entrySet().forEach(e -> {
            Optional<List<String>> oValues = commandLineArgs.getOptionValues(e.getKey());
            if (oValues.isPresent())
                problems.addAll(e.getValue().validate(oValues.get()));
        });

        if (!problems.isEmpty()) {
            String msg = StringUtils.join(problems, System.lineSeparator());
            // Any problem stops the run before any handler acts, with the messages joined one per
            // line.
            throw new CliException(msg);
        }

        // Only the base directory was checked in resolveOutputDir; a timestamped subfolder does
        // not exist yet, so it is created before any handler writes.
        SFFileUtils.createDirectoriesQuietly(outputDir);
        handlers.entrySet().forEach(e -> {
            Optional<List<String>> oValues = commandLineArgs.getOptionValues(e.getKey());
            if (oValues.isPresent())
                e.getValue().apply(oValues.get());
        });
    }

    @SneakyThrows
    private String resolveOutputDir(CommandLineArgs commandLineArgs) {
        // The first output-folder value is used, or the current working directory when the option
        // is absent.
        String outputDir = commandLineArgs.getOptionValues(uk.co.mivotor.seospider.cli.CliOptions.outputFolderOption)
                .map(list -> list.get(0))
                .orElse(new File("").getAbsolutePath());

        // The base folder must already exist; only the timestamped subfolder below it is created
        // later.
        if (!SFFileUtils.fileExists(outputDir))
            throw new CliException("Directory does not exist: " + outputDir);

        if (commandLineArgs.hasOption(uk.co.mivotor.seospider.cli.CliOptions.timestampedOutputOption))
            outputDir = uniqueOutputDir(outputDir);

        return outputDir;
    }

    private String uniqueOutputDir(String outputDir) {
        // The folder name is the current time to the second; if that name is taken, _1, _2 and so
        // on are tried, so when the plain name and _1 both exist the result ends in _2.
        String newOutputDir = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
        String candidate = outputDir + File.separator + newOutputDir;
        int count = 0;
        while (SFFileUtils.fileExists(candidate)) {
            candidate = outputDir + File.separator + newOutputDir + "_" + Integer.toString(++count);
        }
        return candidate;
    }

    private void registerHandlers() {
        //Ensure the CliOptions that are run are in a logical order.
        // The API sources are started before the crawl, which blocks until it ends.
        handlers.put(CliOptions.majesticOption, new ApiSourceHandler(this, ui.getApiClient().getMajestic()));
        handlers.put(CliOptions.mozscapeOption, new ApiSourceHandler(this, ui.getApiClient().getMoz()));
        handlers.put(CliOptions.ahrefsOption, new ApiSourceHandler(this, ui.getApiClient().getAhrefs()));
        handlers.put(CliOptions.googleAnalyticsOption, new ApiSourceHandler(this, ui.getApiClient().getAnalytics()));
        handlers.put(CliOptions.searchConsoleOption, new ApiSourceHandler(this, ui.getApiClient().getSearchConsole()));
        handlers.put(CliOptions.crawlOption, new UrlOptionHandler(this));
        handlers.put(CliOptions.crawlListOption, new UrlListFileHandler(this));
        handlers.put(CliOptions.saveCrawlOption, new CrawlFileHandler(this));
        handlers.put(CliOptions.exportTabsOption, new TabExportHandler(this));
        handlers.put(CliOptions.bulkExportOption, new BulkExportMenuHandler(this));
        handlers.put(CliOptions.saveReportOption, new ModeMenuHandler(this));
        handlers.put(CliOptions.createSitemapOption, new SitemapHandler(this));
        handlers.put(CliOptions.createImagesSitemapOption, new ImageSitemapHandler(this));
    }
}
