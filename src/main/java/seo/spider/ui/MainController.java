/*
 * Runs the main window by holding three input panels (spider, list and upload), keeping one of
 * them as the current panel and rebuilding the top toolbar around that panel's nodes. User actions
 * from CrawlControls, the mode menu and file commands are forwarded to the spider commands.
 * Callbacks from the spider, the event bus and analysis feed back into the current panel, the
 * status bar and the UIStateCoordinator. setSpider and setRefreshable must be called before the
 * first mode switch and before setMainMenuBar, because both paths reach clearCrawlState, which
 * uses the spider, the current panel and the refreshable. The progressDialog and waitDialog fields
 * are replaced for each load, save, cancel, respider or remove operation, and the later callbacks
 * close whichever dialog the field then holds.
 */
package seo.spider.ui;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ConfigPersistence;
import seo.spider.config.SpiderConfig;
import seo.spider.urls.HelpUrls;
import seo.spider.results.ResultsManager;
import seo.spider.spider.AsyncProgressListener;
import seo.spider.spider.DiskThresholds;
import seo.spider.spider.ExecutingBooleanListener;
import seo.spider.spider.ProgressListener;
import seo.spider.spider.SpiderCallback;
import seo.spider.spider.SpiderErrorEvent;
import seo.spider.spider.SpiderListener;
import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;
import seo.spider.spider.SpiderUrlSelectionData;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.util.NoOpConfigListener;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.URLLogUtils;

/**
 * Owns the main screen and manages spider panels
 *
 */
public class MainController implements SpiderListener, SpiderCallback, ProgressListener, ModeSelector, CrawlControls,
        ApiEventListener, SelectionListener, AutoAnalyseListener, LicenceListener, TitleProvider {

	private static final Logger logger = LogManager.getLogger(MainController.class.getName());
	private final Stage stage;
	private StatusBar progressState;
	private UIStateCoordinator coordinator;

	private final ApiManager eventBus;
	private final ToolBar toolBar = new ToolBar();

	/**
	 * Null until setSpider is called; every crawl command below dereferences it.
	 */
	private seo.spider.spider.SpiderCommands spider;
	private seo.spider.config.SpiderConfig config;
	private seo.spider.results.ResultsManager results;

	private UrlInputPanel spiderModePanel;
	private UrlListUploadPane listModePanel;
	private SerpUploadPanel uploadModePanel;
	/**
	 * Created by prepareProgressDialog and again by wrapCancellable. It is shared by the load,
	 * save and cancel callbacks, which update or close it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Opened by showPleaseWait for respider and remove, updated by onSelectionProgress, and closed
	 * by onFinish or onComplete.
	 */
	private ProgressDialog waitDialog;
	private seo.spider.ui.menu.MainMenuBar mainMenuBar;

	/**
	 * Started by loadCrawl and saveCrawl; closeProgress reads the elapsed time from it and logs
	 * it.
	 */
	private StopWatch stopWatch;
	private Refreshable uiListener;
	private UiPreferences spiderState;
	private final WindowTitleUpdater titleUpdater;

	/**
	 * Null until the first switchPanel, so the panel-facing callbacks require a mode to have been
	 * shown.
	 */
	private ResultsPanelView currentPanel;
	/**
	 * Counts onTaskMessage calls since the last clearCrawlState; only the first five calls produce
	 * a dialog.
	 */
	private int externalErrorCount;

	/**
	 * The spider, refreshable and menu bar are set afterwards; setMainMenuBar calls
	 * clearCrawlState, which needs the spider, a current panel and the refreshable, so those must
	 * be in place first.
	 */
	public MainController(final Stage stage, final UiPreferences spiderState, final SpiderConfig config,
                          final ResultsManager results, final StatusBar progressState, final FileExportDialogHandler fileExportDialogHandler,
                          final UIStateCoordinator coordinator, final ApiManager eventBus) {
		this.stage = stage;
		this.spiderState = spiderState;
		this.uiListener = null;
		this.config = config;
		this.results = results;
		this.progressState = progressState;
		// The status bar starts idle, before any crawl exists.
		this.progressState.showIdle();
		this.stopWatch = new StopWatch();
		this.coordinator = coordinator;
		this.eventBus = eventBus;
		this.mainMenuBar = null;
		this.titleUpdater = new WindowTitleUpdater(stage);
		// Both listeners receive JavaFXExecutor.INSTANCE as the executor for delivering callbacks
		// to this controller.
		this.eventBus.addListener(new ExecutingBooleanListener(this, JavaFXExecutor.INSTANCE));
		this.eventBus.onSpiderEvent(new AsyncProgressListener(this, JavaFXExecutor.INSTANCE));
		// The three panels are built once and reused, so switching modes only changes which one is
		// current.
		spiderModePanel = new UrlInputPanel(spiderState, config, this, eventBus);
		listModePanel = new UrlListUploadPane(stage, spiderState, config, this, eventBus, results, titleUpdater,
                fileExportDialogHandler);
		uploadModePanel = new SerpUploadPanel(stage, spiderState, config, this, eventBus);
		this.toolBar.setId("spider-toolbar");
		// Registers this controller for changes to the crawl analysis configuration.
		this.config.getCrawlAnalysisConfig().addListener(this);
	}

	public void setSpider(final seo.spider.spider.SpiderCommands spider) {
		this.spider = spider;
	}

	public Node getToolBar() {
		return toolBar;
	}

	public void setMainMenuBar(final seo.spider.ui.menu.MainMenuBar mainMenuBar) {
		this.mainMenuBar = mainMenuBar;
		// Clears the crawl as soon as the menu bar arrives, so the spider, current panel and
		// refreshable must already be set.
		clearCrawlState();
	}

	public seo.spider.ui.menu.MainMenuBar getMainMenuBar() {
		return mainMenuBar;
	}

	/**
	 * Does nothing when the requested panel is already current. Otherwise it deactivates the old
	 * panel, pushes the new panel's spider options into the coordinator and rebuilds the toolbar.
	 */
	private void switchPanel(final ResultsPanelView panel, final boolean reset) {
		if (panel != currentPanel) {
			boolean isEmpty = currentPanel == null;
			if (!isEmpty) {
				currentPanel.setActive(false);
			}
			// Active is passed true only for the very first panel shown; later switches pass false.
			panel.setActive(isEmpty);

			currentPanel = panel;
			coordinator.setCrawlState(currentPanel.createSpiderOptions());

			refreshToolBar();

			// The first switch always clears, even when reset is false. For example,
			// onSpiderDataLoaded with no current panel still calls clearCrawlState.
			if (reset || isEmpty) {
				clearCrawlState();
			}
		}
	}

	/**
	 * Rebuilds the toolbar from scratch each time: logo, 20px strut, the current panel's nodes,
	 * another strut, then the developer links. It requires currentPanel to be set.
	 */
	private void refreshToolBar() {
		toolBar.getItems().clear();
		ImageView imageView = new ImageView(getClass().getResource("/sf-logo.png").toExternalForm());
		toolBar.getItems().add(imageView);
		toolBar.getItems().add(Padding.createHorizontalStrut(20));
		toolBar.getItems().addAll(currentPanel.getNodes());
		toolBar.getItems().add(Padding.createHorizontalStrut(20));
		toolBar.getItems().add(buildDeveloperLinks());
	}

	@Override
	public void showListMode() {
		// reset is true, so choosing a mode from the menu discards the current crawl.
		switchPanel(listModePanel, true);
		titleUpdater.setDocumentName(UiStrings.modeList());
	}

	@Override
	public void showSpiderMode() {
		switchPanel(spiderModePanel, true);
		titleUpdater.setDocumentName(UiStrings.modeSpider());
	}

	@Override
	public void showUploadMode() {
		switchPanel(uploadModePanel, true);
		titleUpdater.setDocumentName(UiStrings.modeSerp());
	}

	@Override
	public void onProgress(final SpiderProgress spiderProgress) {
		progressState.showProgress(spiderProgress);
		currentPanel.updateCrawlProgress(spiderProgress);
	}

	@Override
	public void onPerformance(SpiderPerformance spiderPerformance) {
		progressState.showPerformance(spiderPerformance);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onLoadProgress(final Progress loadProgress) {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSaveProgress(final Progress saveProgress) {
	}

	@Override
	public void onIdle() {
	}

	@Override
	public void onResultsRefreshed() {
	}

	@Override
	public void onPostProcess() {
	}

	@Override
	public void onReadComplete() {
	}

	@Override
	public void onClearStart() {
	}

	public void onHighMemory() {
		// Pauses the crawl through stop(), which also logs a "Stop" user click, before the dialog
		// explains why.
		stop();
		InfoDialog.show(stage, "High Memory Usage",
				String.format("You are running out of memory for this crawl.<br/><br/>" +
								"It is recommended you save this crawl and continue with an increased memory allocation.<br/><br/>" +
								"Please read our instructions on <a href='%s'>how to increase your memory</a> in our User Guide.",
						HelpUrls.getMemoryHelpUrl()));

	}

	public void onHighDiskUsage() {
		// The threshold shown to the user is DiskThresholds.MIN_FREE_BYTES, formatted by
		// getDisplaySize.
		stop();
		InfoDialog.show(stage, "High Disk Usage",
				String.format("You have less than %s of space available on this drive.<br /><br />" +
						"Please free some space to continue. Click <a href='%s'>here</a> for more info.",
						DigitalStorageConversions.getDisplaySize(DiskThresholds.MIN_FREE_BYTES),
						HelpUrls.getDiskSpaceFaqUrl()));
	}

	@Override
	public final void onDone() {
		// Returns the panel, status bar and coordinator to their idle states.
		currentPanel.showStoppedState();
		progressState.showIdle();
		coordinator.reset();
	}

	@Override
	public void onFinish() {
		logger.info("respiderComplete()!");
		// Closes the wait dialog that respider opened.
		waitDialog.close();
	}

	@Override
	public void onComplete() {
		logger.info("removeComplete()");
		// Closes the wait dialog that remove opened.
		waitDialog.close();
	}

	@Override
	public void onClearEnd() {
		logger.info("clearComplete()");
	}

	public void proceedSpider() {
		spider.startCrawlAnalysis();

	}

	public void pauseSpider() {
		spider.pause();
	}

	@Override
	public void onAnalysisStarted() {
		// Controls stay disabled while analysis runs; onAnalysisFinished re-enables them.
		currentPanel.disableControls();
		coordinator.setActivity(SpiderActivity.ANALYSING_CRAWL);
	}

	@Override
	public void onAnalysisProgress(final Progress progress) {
		currentPanel.setProgressTotal(progress);
	}

	@Override
	public void onAnalysisFinished() {
		currentPanel.enableControls();
		// After a finished analysis the coordinator is reset, whereas a cancelled analysis resumes
		// it instead.
		coordinator.reset();
	}

	public void onAnalysisCancelled() {
		currentPanel.resetProgress();
		coordinator.resume();
	}

	@Override
	public void onPause() {
		currentPanel.showResumedState();
	}

	@Override
	public void onCancelled(final Cancellable cancellable) {
		// Same body as onCancelling: installs a wrapped cancellable, then shows the dialog with an
		// empty message.
		progressDialog.setCancellable(wrapCancellable(cancellable));
		progressDialog.show(new Progress(""));
	}

	@Override
	public void onSpiderFailed(final seo.spider.spider.SpiderFailEvent state) {
		// The file is added to recent files. The paused flag then decides whether closeProgress
		// pauses or resets the coordinator, and whether the status bar shows paused or idle.
		rememberFileLocation(state.getFileName(), state.getOpenSaveDir());
		closeProgress(state.isPaused());
		currentPanel.showPausedOrStart(state.isPaused());
		uiListener.refresh();
		if (state.isPaused()) {
			progressState.showPaused();
		} else {
			progressState.showIdle();
		}
	}

	@Override
	public void onLoadError(final seo.spider.spider.FileLoadError fileLoadError) {
		// Clears state and restores default configuration, then reports the load failure.
		resetForNewCrawl();
		InfoDialog.show(stage, UiStrings.projectOpenFailed(), fileLoadError.getMessage());
	}

	@Override
	public void onLoadCancelled() {
		resetForNewCrawl();
	}

	/**
	 * Shared by a failed or cancelled load. It closes the progress dialog with the coordinator
	 * reset, clears the crawl and reloads the default configuration.
	 */
	private void resetForNewCrawl() {
		progressState.showIdle();
		closeProgress(false);

		clearCrawlState();
		ConfigPersistence configPersistence = new ConfigPersistence(new NoOpConfigListener());
		// fall back to a reset when the default configuration cannot be loaded
		if (!configPersistence.loadDefault(config)) {
			configPersistence.resetDefault(config);
		}
	}

	@Override
	public void onSaveComplete(final SpiderErrorEvent state) {
		// Records the saved file, then closes progress. A paused crawl leaves the coordinator
		// paused, so the crawl can still be resumed.
		rememberFileLocation(state.getFileName(), state.getOpenSaveDir());
		progressState.showIdle();
		closeProgress(state.isPaused());
		currentPanel.enableControlsWhenFinished(state.isPaused());
	}

	@Override
	public void onCancelling(final Cancellable cancellable) {
		progressDialog.setCancellable(wrapCancellable(cancellable));
		progressDialog.show(new Progress(""));
	}

	/**
	 * On cancel, the field is first replaced with a new "Cancel" dialog showing "Cancelling..."
	 * and the request is then forwarded. A later closeProgress closes this new dialog, because the
	 * field now points at it.
	 */
	private Cancellable wrapCancellable(final Cancellable cancellable) {
		return () -> {
            progressDialog = new ProgressDialog(stage, "Cancel");
            progressDialog.show(new Progress("Cancelling..."));
            cancellable.cancel();
        };
	}

	@Override
	public void onSaveCancelled() {
		progressState.showIdle();
		closeProgress(false);
	}

	@Override
	public void onSaveError(final seo.spider.spider.ProjectName projectName) {
		progressState.showIdle();
		closeProgress(false);
		InfoDialog.show(stage, "Project Save Failed", projectName.getName());
	}

	@Override
	public void onTaskUpdate(final seo.spider.spider.SpiderTaskUpdate taskUpdate) {
		final Progress progress;
		if (taskUpdate.hasTotals()) {
			// The float cast avoids integer division. For example, 25 completed of 100 gives 0.25
			// rather than 0.
			progress = new Progress(((float) taskUpdate.getCompleted()) / taskUpdate.getTotal(), taskUpdate.getName());
		} else {
			// Without totals, the progress carries only the task name.
			progress = new Progress(taskUpdate.getName());
		}
		progressDialog.updateProgress(progress);
	}

	@Override
	public void setFlag(final boolean curtailed) {
		currentPanel.setIndeterminate(curtailed);
	}

	@Override
	public void setFlagFor(final String url, final boolean b) {
	}

	@Override
	public void setPaused(final boolean curtailed) {
		currentPanel.setProgressActive(curtailed);
	}

	@Override
	public void onProgress(final Progress progress) {
		currentPanel.setProgressValue(progress);
	}

	@Override
	public void onTaskProgress(final String s, final Progress progress) {
	}

	@Override
	public void onTaskMessage(final String task, final String message) {
		// Every message is counted, but dialogs appear only for calls one to five. Later calls are
		// silent until clearCrawlState resets the count.
		externalErrorCount++;
		if(externalErrorCount<=5){
			ErrorDialog.showAndWaitWithExpandedContent(stage,
					"External API Error",
					task + " request failed",
					"Reason: " + escapeHtml(message));
		}
	}

	@Override
	public void onMessage(final String api) {
		final String detail = "You have no credits available for " + api + ", no requests will be made";
		ErrorDialog.showAndWait(stage, "No credits", detail);
	}

	@Override
	public void onSpiderDataLoaded(final seo.spider.spider.StartUriIndication indication) {
		// An empty start list only logs a warning; no mode switch or crawl happens.
		if (indication.getStartUris().isEmpty()) {
			logger.warn("State restored without any initial urls, unable to update url to make any sense.");
		} else {
			// Exactly one start URI restores spider mode; two or more restore list mode. reset is
			// false so the loaded data is not cleared, and the mode menu is synced to match.
			if (indication.getStartUris().size() == 1) {
				switchPanel(spiderModePanel, false);
				mainMenuBar.getModeMenu().selectMode(SpiderMode.SPIDER);
				titleUpdater.setDocumentName(UiStrings.modeSpider());
			} else {
				switchPanel(listModePanel, false);
				mainMenuBar.getModeMenu().selectMode(SpiderMode.LIST);
				titleUpdater.setDocumentName(UiStrings.modeList());
			}
			// After handing the URIs to the panel, the old results manager is shut down and
			// crawling starts.
			currentPanel.onUrlsLoaded(indication.getStartUris());
			results.shutdown();
			spider.startCrawling();
		}
	}

	public void setRefreshable(final Refreshable refreshable) {
		uiListener = refreshable;
	}

	@Override
	public String getTitle() {
		// The window title comes from whatever input text the current panel holds.
		return currentPanel.getInputText();
	}

	private void closeProgress(final boolean paused) {
		// Closes whichever dialog the field currently holds, which may be the one created by
		// wrapCancellable.
		progressDialog.close();

		if (paused) {
			coordinator.pause();
		} else {
			coordinator.reset();
		}

		// Logs elapsed time since the stopwatch was last started by loadCrawl or saveCrawl.
		final StopWatchResult time = stopWatch.getResult();
		logger.info("Disk action took " + time.toString());
	}

	/**
	 * The crawl starts only when the current panel accepts its input; otherwise the panel's error
	 * title and message are shown.
	 */
	@Override
	public void start() {
		UserEventLogger.logUserClick("Start");
		if (currentPanel.isInputValid()) {
			// The event bus is started before the panel configures the spider.
			eventBus.startAll();
			try {
				currentPanel.showLoading();
				progressState.showActive();
				// The old results manager is shut down and the UI refreshed before configureSpider
				// is given the same results manager.
				results.shutdown();
				uiListener.refresh();
				progressState.clearPerformance();
				currentPanel.configureSpider(spider, config, results, eventBus);
				coordinator.setActivity(SpiderActivity.CRAWLING);
			} catch (final MalformedURLException mue) {
				// Logs the spider-mode panel's text whichever panel is current.
				logger.warn("Unable to create URL from " + spiderModePanel.getInputText() + " error: " + mue.toString());
			}
		} else {
			ErrorDialog.showAndWait(stage, currentPanel.getErrorTitle(), currentPanel.getErrorMessage());
		}
	}

	@Override
	public void continueCrawl() {
		// Marks the crawl active and requests API data without re-checking panel input.
		currentPanel.showLoading();
		progressState.showActive();
		coordinator.setActivity(SpiderActivity.CRAWLING);
		spider.requestApiData();
	}

	@Override
	public void stop() {
		UserEventLogger.logUserClick("Stop");
		// Stopping pauses the spider rather than ending the crawl, so resume can continue it.
		progressState.showPaused();
		spider.pause();
		coordinator.pause();
	}

	@Override
	public void resume() {
		UserEventLogger.logUserClick("Resume");
		// Calls eventBus.stopAll before resuming the spider and setting the activity back to
		// crawling.
		eventBus.stopAll();
		currentPanel.showStoppingState();
		progressState.showActive();
		spider.resume();
		coordinator.setActivity(SpiderActivity.CRAWLING);
	}

	@Override
	public void clearCrawl() {
		UserEventLogger.logUserClick("Clear");
		clearCrawlState();
	}

	/**
	 * Common reset used by clear, mode switches, loading, opening files, crawling from a URL and
	 * setMainMenuBar. It needs the spider, the current panel and the refreshable set, and it also
	 * re-enables external error dialogs by zeroing the counter.
	 */
	private void clearCrawlState() {
		spider.clear();
		currentPanel.showStartState();
		progressState.showIdle();
		results.shutdown();
		uiListener.refresh();
		progressState.clearPerformance();
		coordinator.finish();
		externalErrorCount = 0;
	}

	private void prepareProgressDialog(final SpiderActivity activity, final String title) {
		coordinator.setActivity(activity);
		// Creates a determinate, cancellable dialog; this method does not show it.
		progressDialog = new ProgressDialog(stage,
				title,
				ProgressDialog.DialogBehaviour.DETERMINATE,
				ProgressDialog.DialogBehaviour.CANCELLABLE);
	}

	/**
	 * Order matters: the stopwatch starts and controls are locked before clearing, and only then
	 * is the spider asked to load. The outcome arrives later through the load callbacks.
	 */
	public void loadCrawl(final File file) {
		stopWatch.start();
		eventBus.stopAll();
		currentPanel.lockControls();
		clearCrawlState();

		final seo.spider.spider.SpiderReadFromDiskData readData = new seo.spider.spider.SpiderReadFromDiskData(file, results, config, eventBus);
		prepareProgressDialog(SpiderActivity.LOADING_FROM_DISK, "Loading Crawl");
		progressState.showRestoring();

		spider.load(readData);
	}

	public void saveCrawl(final File file) {
		stopWatch.start();
		// Unlike loading, saving keeps the current crawl and does not clear state.
		currentPanel.lockControlsAfterStop();
		prepareProgressDialog(SpiderActivity.SAVING_TO_DISK, "Saving Crawl");
		progressState.showStoring();
		spider.save(file);
	}

	public void startCrawlFromUrl(final String uri) {
		clearCrawlState();
		// The URI goes into the spider-mode panel, then start() runs the same validation as the
		// Start button.
		spiderModePanel.setUrlText(uri);
		start();
	}

	public void openFile(final File file) {
		clearCrawlState();
		// The file is loaded into the list-mode panel without changing the current mode.
		listModePanel.loadFile(file);
	}

	public void respider(final List<AbstractSpiderUrl> urlData) {
		// describeUrls reads the first element, so urlData must be non-empty.
		logger.info("Respidering " + describeUrls(urlData));
		progressState.showActive();
		currentPanel.showLoading();
		spider.respider(new seo.spider.spider.SpiderUrlSelectionData(urlData));
		showPleaseWait("Submitting " + URLLogUtils.urlString(urlData.size()) + " for Re-Spider");
		coordinator.setActivity(SpiderActivity.CRAWLING);
	}

	public void remove(final List<AbstractSpiderUrl> data) {
		logger.info("Removing " + describeUrls(data));
		spider.remove(new SpiderUrlSelectionData(data));
		// Unlike respider, removal leaves the coordinator's activity unchanged.
		showPleaseWait("Removing " + URLLogUtils.urlString(data.size()));
	}

	@Override
	public void onSelectionProgress(final Progress progress) {
		waitDialog.updateProgress(progress);
	}

	private void showPleaseWait(final String msg) {
		this.waitDialog = new ProgressDialog(stage, "Please Wait");
		// Each call replaces the field with a new dialog, so onFinish or onComplete closes only
		// the most recent one.
		this.waitDialog.show(new Progress(msg), 500);
	}

	private void rememberFileLocation(final String fileName, final String openSaveDir) {
		// Called after both saves and failed loads so the recent-files list and the last open/save
		// directory stay current.
		spiderState.addRecentFile(fileName);
		spiderState.setOpenSaveDir(openSaveDir);
	}

	@Override
	public void onLicenceLimit() {
		LicenceLimitDialog.showLicenceLimitExceeded(stage);
	}

	private Node buildDeveloperLinks() {
		// Two image buttons: one opens the help home page, the other opens an external social page
		// in the browser.
		final Button sflogo = new Button("", new ImageView(getClass().getResource("/seo-spider.png").toExternalForm()));
		sflogo.setOnAction(e -> BrowserOpener.open(HelpUrls.getHomeUrl()));

		final Button twitter = new Button("", new ImageView(getClass().getResource("/twitter.png").toExternalForm()));
		twitter.setOnAction(e -> BrowserOpener.open("https://social.example/spider-vendor"));

		final HBox hBox = new HBox(5, sflogo, twitter);
		hBox.setId("developed-by");
		return hBox;
	}

	/**
	 * Escape the HTML for display in an alert dialog
	 */
	private static String escapeHtml(final String htmlInput){
		String escapedHtml = htmlInput;
		if (escapedHtml!=null) {
			escapedHtml = htmlInput.replaceAll("(\r\n|\n)", "<br>");
			escapedHtml = escapedHtml.replace("  ", "&nbsp;&nbsp;");
			// Runs after the double-space replacement so an odd leftover space also becomes a
			// non-breaking space, for example five spaces become five &nbsp;.
			escapedHtml = escapedHtml.replace("&nbsp; ", "&nbsp;&nbsp;");
		}
		return escapedHtml;
	}
	
	/**
	 * Produces "first-url and N others". For example, three URLs give "u1 and 2 others", while one
	 * URL gives just its address.
	 */
	private String describeUrls(final List<AbstractSpiderUrl> data) {
		final StringBuilder msg = new StringBuilder();
		msg.append(data.get(0).getUrl());
		if (data.size() > 1) {
			msg.append(" and ");
			msg.append(data.size() - 1);
			msg.append(" others");
		}
		return msg.toString();
	}
}
