/*
 * Supplies the headless startup steps for the spider. The EULA check runs with a UI that never
 * accepts, and render mode must find a working Chromium library. Saved or supplied config loads
 * only under a valid and active licence, and known crashes are logged rather than shown. Each hook
 * override reads the inherited app context for configuration, licence and bootstrap data. Failures
 * leave as StartupException, thrown unchecked through @SneakyThrows.
 */
package uk.co.mivotor.seospider.cli;

import static uk.co.mivotor.seospider.cli.CliOptions.crawlListOption;
import static uk.co.mivotor.seospider.cli.CliOptions.crawlOption;

import java.io.File;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.BrowserInitialiser;
import seo.spider.config.CrawlerMode;
import seo.spider.config.CrawlerStorageMode;
import seo.spider.eula.EulaDataAccess;
import seo.spider.spider.pagerenderer.RenderingSupport;
import seo.spider.ui.RenderingSetup;
import seo.spider.ui.SpiderUiContext;
import seo.spider.ui.UrlInputPanel;
import seo.spider.ui.UrlListUploadPane;

import uk.co.mivotor.seospider.StartupTask;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.eula.EulaChecker;

public class AppStartupHandler extends StartupTask {
    private static final Logger logger = LogManager.getLogger(AppStartupHandler.class);

    public AppStartupHandler(SpiderUiContext spiderUI) {
        super(spiderUI);
    }

    @Override
    protected void onBeforeStart() {
        // EulaAcceptanceUi answers false to any prompt, so no agreement can be accepted
        // interactively here.
        new EulaChecker(new EulaDataAccess(app.getConfigStore()), new EulaAcceptanceUi()).check();
    }

    @Override
    @SneakyThrows
    protected void onInit() {
        // Only render mode needs the Chromium-backed renderer, so other modes skip both the setup
        // check and the availability test.
        if (app.getConfiguration().getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER) {
            RenderingSetup.checkStartup(app);

            if (!RenderingSupport.isAvailable()) {
                throw new StartupException("Couldn't initialise chromium library for javascript rendering mode");
            }
        }
    }

    @Override
    protected void onNoConfig() {
        // Only a valid licence loads the saved default config; the mode-specific settings are
        // applied on top of it either way.
        if (app.getLicenceStatus().isValidAndActive()) {
            new ConfigLoader().load(app.getConfiguration());
        }
        // The crawl option gets spider defaults and crawl-list gets list-mode settings; with
        // neither, the config stays as loaded.
        if (app.getSpiderContext().hasOption(crawlOption)) {
            UrlInputPanel.applySpiderDefaults(app.getConfiguration());
        } else if (app.getSpiderContext().hasOption(crawlListOption)) {
            UrlListUploadPane.applyListModeSettings(app.getConfiguration());
        }
    }

    @Override
    protected boolean loadConfigFile(String config) {
        if (app.getLicenceStatus().isValidAndActive()) {
            // Returns ConfigLoader's result, which is true only if a load callback reported
            // success.
            return new ConfigLoader().loadConfigFile(new File(config), app.getConfiguration());
        } else {
            logger.error("Need licence to load config");
            return false;
        }
    }

    @Override
    protected void onReady() {
        // Registers the Chromium package as a known error, with forced browser initialisation
        // attached, before the crash check on the next line runs.
        app.getBootStrapResponse().getCrashHandler().addKnownError("com.teamdev.jxbrowser.chromium", BrowserInitialiser::forceInitialise);
        StartupCrashChecker.check(app.getBootStrapResponse());
    }

    @Override
    protected void onPostStart() {
        // Only database storage has a directory to validate; an invalid one throws
        // StartupException from DatabaseDirectoryUi.
        if (app.getConfiguration().getStorageConfig().getMode() == CrawlerStorageMode.DB) {
            new DatabaseDirectoryUi(app.getConfiguration().getStorageConfig()).validate();
        }
    }

    @Override
    protected void onStatus(String s) {

    }

    @Override
    protected void onError(String s) {

    }
}
