/*
 * The JavaFX application for the spider desktop UI. launchApp sets up platform workarounds, fonts
 * and the splash image, then starts the JavaFX lifecycle. init runs startup through
 * SeoSpider.startApplication, with SpiderStartupTasks reporting to the splash through this class.
 * It then caches the configuration, results, licence flag and config store from the returned
 * context. start runs after init and reads those fields: it installs the password prompt and
 * builds the main window. That build wires the controller, spider, result panels, overview pane
 * and state coordinator together. It then runs the update, licence and command-line follow-ups.
 */
package uk.co.mivotor.seospider.i;

import javafx.application.Application;
import javafx.geometry.Orientation;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.authentication.SpiderAuthenticator;
import seo.spider.config.NetworkDebugConfig;
import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.serps.SERPHelpers;
import seo.spider.spider.ExecutorSpiderListener;
import seo.spider.spider.SpiderCommands;
import seo.spider.spider.SpiderImpl;
import seo.spider.ui.ExportModel;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.ui.MacOsDetector;
import seo.spider.ui.MainController;
import seo.spider.ui.RefreshAction;
import seo.spider.ui.SpiderActions;
import seo.spider.ui.SplitPaneLayoutStore;
import seo.spider.ui.SpiderUiContext;
import seo.spider.ui.StartupInfoPresenter;
import seo.spider.ui.StatusBar;
import seo.spider.ui.TabController;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.UiPreferences;
import seo.spider.ui.menu.MainMenuBar;
import seo.spider.updatecheck.UpdateCheckerSettings;
import seo.spider.urls.HelpUrls;
import seo.spider.util.SystemConfigurator;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.cli.CommandLineArgs;
import uk.co.mivotor.seospider.cli.CommandLineDispatcher;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.ui.crawloverview.CrawlOverviewPane;
import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.licencing.JavaFXLicenceStartUpChecker;
import uk.co.mivotor.utils.ui.AppIcons;
import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.components.SplashScreen;
import uk.co.mivotor.utils.ui.components.SplashScreenProgressShower;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.MenuEnabler;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.updatechecker.JavaFxUpdateCheckerUI;
import uk.co.mivotor.utils.updatechecker.UpdateChecker;
import uk.co.mivotor.utils.utils.ListUtils;
import uk.co.mivotor.utils.utils.SystemInfo;

public class SeoSpiderApp extends Application implements SplashScreenProgressShower {
    /**
     * The logger is named after SeoSpider, not this class.
     */
    private static final Logger LOG = LogManager.getLogger(SeoSpider.class);

    private PersistentConfig config;
    private UiPreferences appContext;
    private SpiderConfig spiderConfig;

    private ResultsManager crawlResults;

    /**
     * Assigned once in init and passed to the menu, actions and update URL, so it reflects the
     * licence state at startup only.
     */
    private boolean licenceValid;
    private UIStateCoordinator uiStateCoordinator;
    private MainMenuBar uiRoot;
    private MainController mainController;
    /**
     * Becomes true only once buildMainWindow has reached its end.
     */
    private boolean windowShown = false;
    private SpiderUiContext launchState = null;

    /**
     * Starts at zero and is incremented before each division, so the first message already shows
     * some progress.
     */
    private int progressSteps; // number of times progress incremented
    private long totalSteps; // total number of startup steps

    /**
     * JavaFX's launch blocks until the application exits, so the workarounds, font registration
     * and splash image must come before it.
     */
    public static void launchApp(String[] theArgs) {
        SystemConfigurator.applyLinuxWorkarounds();
        FontAwesomeUtils.registerUsingLocalResource();
        SplashScreen.init(SeoSpiderApp.class.getResource("/splash.png").toExternalForm());
        launch(SeoSpiderApp.class, theArgs);
    }

    @Override
    @SneakyThrows
    public void init() {
        final String[] rawArgs = ListUtils.toArray(getParameters().getRaw(), String.class);

        // totalSteps is still 0 here, so this first message computes 1 / (0 + 2) = 0.5.
        showSplashScreenProgress("Initialising components");

        try {
            // Counted before startApplication so every later hook message divides by the real step
            // count.
            totalSteps = SpiderStartupTasks.countStartupOptions(rawArgs);
            // The factory gives each startup run the splash stage as dialog owner and this
            // instance as its progress target.
            launchState = SeoSpider.startApplication(rawArgs,
                    startApp -> new SpiderStartupTasks(startApp, SplashScreen.getStage(), this));
        } catch (CliException | StartupException e) {
            // The splash is closed before the error dialog is shown.
            closeSplash();

            // no error dialog while GUI tests run
            if (!Boolean.getBoolean("gui_tests")) {
                JavaFXExecutor.INSTANCE.executeNow(() ->
                        ErrorDialog.showAndWait(null, "An error occurred", e.getMessage()));
            }

            // Rethrowing makes init fail, which stops the JavaFX launch; @SneakyThrows lets the
            // exception leave a method that declares no checked exceptions.
            throw e;
        }

        // These fields are only set here and are read later by start and buildMainWindow.
        spiderConfig = launchState.getConfiguration();
        crawlResults = launchState.getResults();

        licenceValid = launchState.getLicenceStatus().isValidAndActive();
        config = launchState.getConfigStore();
        appContext = spiderConfig.getUiConfig();

        showSplashScreenProgress("Starting up main window");

        initSerpHelpers();
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setMinWidth(640.0);
        primaryStage.setMinHeight(480.0);

        addFocusListeners(primaryStage);
        setAppIcons(primaryStage);
        registerAuthenticator(primaryStage);

        // The launch context's SystemInfo is passed on to the spider, menu and macOS startup info.
        buildMainWindow(primaryStage, launchState.getBootStrapResponse().getSystemInfo());
    }

    @Override
    public void showSplashScreenProgress(String msg) {
        // The + 2 covers the two messages init sends itself. With no API options, totalSteps is 5:
        // later calls give 2/7, 3/7 and so on.
        double progress = (double) ++progressSteps / (totalSteps + 2);
        notifyPreloader(new SplashScreen.ProgressSplashNotification(msg, progress));
    }

    private void buildMainWindow(Stage primaryStage, SystemInfo systemInfo) {
        MenuEnabler.ignore(UiStrings.menuHelpTitle());

        // status bar
        uiStateCoordinator = new UIStateCoordinator(crawlResults);
        StatusBar statusBar = new StatusBar();
        FileExportDialogHandler exportDialogHandler =
                new FileExportDialogHandler(appContext, crawlResults, primaryStage);
        // Several objects built below need mainController, and it needs some of them, so those
        // links are made afterwards with setSpider, setRefreshable and setMainMenuBar.
        mainController = new MainController(primaryStage, appContext, spiderConfig,
                crawlResults, statusBar, exportDialogHandler, uiStateCoordinator,
                launchState.getApiClient());
        // Spider events go to mainController through an ExecutorSpiderListener that runs them via
        // JavaFXExecutor.INSTANCE.
        SpiderCommands spider =
                SpiderImpl.create(launchState.getApiClient(), crawlResults,
                        new ExecutorSpiderListener(mainController, JavaFXExecutor.INSTANCE),
                        systemInfo, spiderConfig);
        mainController.setSpider(spider);

        // export controls and results panel
        ExportModel exportModel =
                new ExportModel(primaryStage, spiderConfig, crawlResults, exportDialogHandler);
        TabController resultsPanel =
                new TabController(crawlResults, exportDialogHandler, exportModel,
                        mainController, spiderConfig);
        RefreshAction refreshAction = new RefreshAction(resultsPanel, exportModel);
        mainController.setRefreshable(refreshAction);

        // UI components
        SpiderActions uiActions =
                new SpiderActions(primaryStage, uiStateCoordinator, licenceValid);
        // mainController fills three separate constructor parameters, and licenceValid and the API
        // client come from init.
        uiRoot = new MainMenuBar(mainController, exportDialogHandler, appContext, primaryStage,
                spiderConfig, mainController, licenceValid, mainController,
                uiStateCoordinator, uiActions, config, crawlResults,
                launchState.getApiClient(), systemInfo, resultsPanel);
        // Set after construction because uiActions had to exist before the menu bar could be
        // built.
        uiActions.setSaveHandler(uiRoot);
        mainController.setMainMenuBar(uiRoot);

        showStartupInfo(systemInfo);

        // results table
        SplitPane resultsTableSplit = new SplitPane();
        // The results table gets the top 70% of the vertical split and the export pane the bottom
        // 30%.
        resultsTableSplit.setDividerPositions(0.7);
        resultsTableSplit.orientationProperty().set(Orientation.VERTICAL);
        resultsTableSplit.getItems().addAll(resultsPanel.getNode(), exportModel.getRootPane());

        // overview / details
        CrawlOverviewPane overviewPane = new CrawlOverviewPane(primaryStage, mainController,
                crawlResults, resultsPanel, launchState.getApiClient(), uiStateCoordinator,
                spiderConfig);

        SplitPane mainSplit = new SplitPane();
        // The left 75% goes to the results split and the rest to the overview pane.
        mainSplit.setDividerPositions(0.75);
        mainSplit.getItems().addAll(resultsTableSplit, overviewPane.getNode());

        // window size and placement
        SplitPaneLayoutStore layout = new SplitPaneLayoutStore(primaryStage, resultsTableSplit, mainSplit,
                overviewPane.getOverviewSplit(), overviewPane.getDetailsSplit(), appContext);
        // restoreLayout is called after the default divider positions above have been set.
        uiActions.setShutdownCallback(layout);
        layout.restoreLayout();

        resultsPanel.setOverview(overviewPane.getOverviewData());

        // add listeners
        uiStateCoordinator.addListener(exportModel);
        uiStateCoordinator.addListener(crawlResults);
        uiStateCoordinator.addListener(resultsPanel);
        uiStateCoordinator.addListener(overviewPane);
        uiStateCoordinator.refresh();

        // layout
        BorderPane borderPane = new BorderPane();
        borderPane.setTop(uiRoot.getMenuBar());

        BorderPane centralNode = new BorderPane();
        centralNode.setTop(mainController.getToolBar());
        centralNode.setCenter(mainSplit);
        centralNode.setBottom(statusBar.getNode());

        borderPane.setCenter(centralNode);

        Scene scene = new Scene(borderPane);
        // The stylesheet is looked up through the SeoSpider class, from the classpath root.
        scene.getStylesheets().add(SeoSpider.class.getResource("/css/sf_main_theme.css")
                .toExternalForm());

        primaryStage.setScene(scene);
        primaryStage.show();

        // closing is handed over to the actions
        primaryStage.setOnCloseRequest(windowEvent -> {
            // Consuming the event cancels the default close, so the window stays open unless
            // confirmExit closes it.
            windowEvent.consume();
            uiActions.confirmExit();
        });

        // The splash stays up until the main window has been shown.
        closeSplash();

        if (new NetworkDebugConfig(config).isDebugEnabled()) {
            JavaFXExecutor.INSTANCE.executeNow(() -> WarningDialog.showAndWait(primaryStage,
                    "Network Debug Enabled", "Network debug is enabled, which has a large impact on performance." +
                            "\n\nIt's recommended to leave this turned off unless you're reproducing" +
                            "\nan issue for Example Labs to investigate." +
                            "\n\nTo turn network debug off go to Help -> Debug -> Debug Options and" +
                            "\nset \"Network\" to INFO, then restart the SEO Spider."));
        }

        // These follow-ups run in order after the window is visible, with command-line actions
        // last.
        checkForUpdates(primaryStage);
        checkLicence(primaryStage);
        runPostStartup();

        windowShown = true;
    }

    private void addFocusListeners(Stage stage) {
        // Only logs focus and minimise changes; nothing else depends on these listeners.
        stage.focusedProperty().addListener((foc, ov, nv) -> LOG.info("focus: " + nv));
        stage.iconifiedProperty().addListener((foc, ov, nv) -> LOG.info("iconified: " + nv));
    }

    private void checkForUpdates(Stage initialOwnerStage) {
        UpdateCheckerSettings updateCheckerSettings = new UpdateCheckerSettings(config);
        UpdateChecker updateChecker = new UpdateChecker(launchState.getBootStrapResponse().getSystemInfo(),
                updateCheckerSettings, HelpUrls.getLatestVersionUrl(),
                HelpUrls.getCheckUpdatesUrl(launchState.getBootStrapResponse().getSystemInfo().getApplicationMajorMinorVersion(),
                        licenceValid));
        updateChecker.check(new JavaFxUpdateCheckerUI(initialOwnerStage));
    }

    private void checkLicence(Stage initialOwnerStage) {
        JavaFXLicenceStartUpChecker licenceStartUpChecker =
                new JavaFXLicenceStartUpChecker(initialOwnerStage);
        licenceStartUpChecker.run(launchState.getLicenceStatus(), HelpUrls.getLicenceUrl());
    }

    private void setAppIcons(Stage stage) {
        stage.getIcons().addAll(AppIcons.getImages());
    }

    @SneakyThrows
    private void runPostStartup() {
        // Without command-line arguments in the context there is nothing to dispatch.
        if (launchState.getSpiderContext() == null) {
            return;
        }

        CommandLineArgs cl = launchState.getSpiderContext();
        // The dispatcher drives the same controller and menu bar the user works with.
        new CommandLineDispatcher(cl, mainController, uiRoot).dispatch();
    }

    private void initSerpHelpers() {
        SERPHelpers.initialize();
    }

    private void showStartupInfo(SystemInfo systemInfo) {
        // Shown only on macOS, and skipped while GUI tests run.
        if (!MacOsDetector.isMacOs()) {
            return;
        }

        if (!Boolean.getBoolean("gui_tests")) {
            StartupInfoPresenter.show(systemInfo, uiRoot);
        }
    }

    private void closeSplash() {
        notifyPreloader(new SplashScreen.CloseSplashNotification());
    }

    private void registerAuthenticator(Stage stage) {
        SpiderAuthenticator.install(spiderConfig, new PasswordPromptHandler(stage));
    }
}
