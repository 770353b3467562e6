/*
 * Supplies the hooks that StartupTask calls during SeoSpider.startApplication. Each hook sends a
 * splash message through the shared progress shower, then runs one check. The checks cover the
 * EULA, rendering setup, the default or given config, earlier crashes and the database storage
 * directory. API connection status also moves the splash bar forward, and API errors show a dialog
 * owned by the splash stage. countStartupOptions predicts how many hook messages to expect, so the
 * caller can scale its progress fraction.
 */
package uk.co.mivotor.seospider.i;

import java.io.File;
import java.util.List;

import javafx.stage.Stage;

import lombok.SneakyThrows;

import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;

import seo.spider.BrowserInitialiser;
import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.RenderModeChecker;
import seo.spider.eula.EulaDataAccess;
import seo.spider.spider.pagerenderer.RenderingSupport;
import seo.spider.ui.ConfigFileHandler;
import seo.spider.ui.DatabaseDirectoryWarning;
import seo.spider.ui.RenderingSetup;
import seo.spider.ui.SpiderUiContext;
import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.StartupTask;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.CommandLineArgs;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.crashchecker.JavaFXCrashChecker;
import uk.co.mivotor.utils.eula.EulaChecker;
import uk.co.mivotor.utils.eula.JavaFxEulaUI;
import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.components.SplashScreenProgressShower;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.SendLogsDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;

public class SpiderStartupTasks extends StartupTask {

    private final Stage stage;
    private final SplashScreenProgressShower progressShower;

    public SpiderStartupTasks(SpiderUiContext app,
                              Stage stage,
                              SplashScreenProgressShower progressShower) {
        super(app);
        this.stage = stage;
        this.progressShower = progressShower;
    }

    @SneakyThrows
    public static long countStartupOptions(String[] args) {
        // One fixed step per hook listed in the note; for example, arguments with two API options
        // give 5 + 2 = 7.
        final long initialSteps = 5L; // on before start, init, on no config, ready, post start

        try {
            List apiOptions = CliOptions.getApiOptions();
            CommandLineArgs cl = new CommandLineArgs(args);

            // Adds one step for each parsed option that also appears in the API option list,
            // matched by contains on that raw list.
            return initialSteps + cl.getOptions()
                    .stream()
                    .filter(apiOptions::contains)
                    .count();
        } catch (ParseException e) {
            // Wrapped as a StartupException, which SeoSpiderApp.init catches to show an error
            // dialog; @SneakyThrows lets it pass the signature.
            throw new StartupException("Failed to parse command line options " + e.getMessage());
        }
    }

    @Override
    protected void onBeforeStart() {
        progressShower.showSplashScreenProgress("EULA check");
        // EULA acceptance is read through the config store, and any prompt is owned by the splash
        // stage.
        new EulaChecker(new EulaDataAccess(app.getConfigStore()), new JavaFxEulaUI(stage)).check();
    }

    @Override
    protected void onInit() {
        progressShower.showSplashScreenProgress("Initialising Chromium");

        // A failed browser setup does not stop startup: the log dialog is shown and the method
        // continues.
        if (!initialiseBrowser()) {
            JavaFXExecutor.INSTANCE.executeNow(() ->
                    SendLogsDialog.showWithExpandableContent(stage, "Error Initialising Embedded Browser",
                            "Failed to initialise the embedded browser, Javascript rendering will be disabled." +
                                    "<br /><br />Please save the debug logs and email them to " +
                                    "<a href=mailto:" + app.getBootStrapResponse().getSystemInfo().getSupportEmail() + ">" +
                                    app.getBootStrapResponse().getSystemInfo().getSupportEmail() +
                                    "</a> so that we can investigate." +
                                    "<br /><br />" + Keys.privacyMessage(HelpUrls.getPrivacyUrl()), () -> {
                            }, StringUtils.join(RenderingSupport.getErrors(), System.getProperty("line.separator")),
                            app.getBootStrapResponse().getSystemInfo(), "seo_spider_logs"));
        }
        // Runs whether or not the browser setup succeeded.
        RenderModeChecker.ensureRenderSupported(app.getConfiguration());
    }

    @Override
    protected void onNoConfig() {
        progressShower.showSplashScreenProgress("Loading default config");
        // The default config is applied only for a valid, active licence; otherwise the
        // configuration is left untouched.
        if (app.getLicenceStatus().isValidAndActive()) {
            new ConfigFileHandler(stage).applyDefaultConfig(app.getConfiguration());
        }
    }

    @Override
    protected boolean loadConfigFile(String configFile) {
        progressShower.showSplashScreenProgress("Loading config");
        // Starts as true, so without a valid, active licence the file is skipped and the load
        // still counts as successful.
        boolean configLoaded = true;
        if (app.getLicenceStatus().isValidAndActive()) {
            configLoaded = new ConfigFileHandler(stage).loadConfigFile(new File(configFile), app.getConfiguration());
        }
        return configLoaded;
    }

    @Override
    protected void onReady() {
        progressShower.showSplashScreenProgress("Checking for previous crashes");

        // Registered before checkForCrashes runs, pairing a package prefix with
        // BrowserInitialiser::forceInitialise.
        app.getBootStrapResponse().getCrashHandler().addKnownError(
                "com.teamdev.jxbrowser.chromium", BrowserInitialiser::forceInitialise);

        new JavaFXCrashChecker(stage, "seo_spider_logs").checkForCrashes(app.getBootStrapResponse());
    }

    @Override
    protected void onPostStart() {
        progressShower.showSplashScreenProgress("Checking db storage directory");
        // The directory check applies only in DB storage mode.
        if (app.getConfiguration().getStorageConfig().getMode() == CrawlerStorageMode.DB) {
            new DatabaseDirectoryWarning(app.getConfiguration().getStorageConfig(), stage).validate();
        }
    }

    @Override
    protected void onError(String error) {
        // The text given by the caller is appended to the message, and the dialog is owned by the
        // splash stage.
        JavaFXExecutor.INSTANCE.executeNow(() ->
                ErrorDialog.showAndWait(stage, "API Error", "Failed to connect to " + error));
    }

    @Override
    protected void onStatus(String status) {
        // Each status message counts as one step, which is why countStartupOptions adds one per
        // API option.
        progressShower.showSplashScreenProgress("Connecting api " + status);
    }

    private boolean initialiseBrowser() {
        boolean successful;
        try {
            // Any exception counts as a failure, so onInit can warn and carry on instead of
            // aborting.
            successful = RenderingSetup.checkStartup(app);
        } catch (Exception e) {
            // checkStartup throws its StartupException without declaring it, so it is caught as
            // Exception.
            successful = false;
        }
        return successful;
    }
}
