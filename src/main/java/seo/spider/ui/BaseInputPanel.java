/*
 * Drives the primary Start/Stop/Resume button, the Clear button and the crawl progress bars of an
 * input panel from crawl-state callbacks. Each show-state method sets the primary button's label
 * and its action together, so the two stay paired. The same methods enable or disable Clear and
 * call the subclass hooks disableInput and enableInput. Progress updates go to CrawlProgressBars,
 * and button clicks are passed on to CrawlControls.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.i.CrawlProgressBars;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Base for crawl input panels. It owns the Start/Clear buttons and the progress bars, and for each
 * crawl state it rewires the primary button's label and action. Subclasses react through
 * disableInput and enableInput.
 */
public abstract class BaseInputPanel implements ResultsPanelView {

  /**
   * Filled once by buildLayout with the primary button, the Clear button and the progress node, in
   * that order.
   */
  protected final List<Node> controlNodes = new ArrayList();
  /**
   * getNodes returns this list, and this class never adds to it, so any content comes from
   * subclasses through this protected field.
   */
  protected final List<Node> contentNodes = new ArrayList();
  private final CrawlControls controller;
  private final ApiManager spiderApi;
  private final SpiderConfig spiderConfig;
  private final Button primaryButton;
  private final Button clearButton;
  private final CrawlProgressBars progressModel;

  /**
   * The buttons are built before controller is assigned, which works because their handlers read
   * controller only when clicked; buildLayout must stay last because it reads spiderConfig.
   */
  public BaseInputPanel(final CrawlControls controller, final ApiManager spiderApi,
      final SpiderConfig spiderConfig) {
    this.primaryButton = createStartButton();
    this.clearButton = createClearButton();
    this.progressModel = new CrawlProgressBars();
    this.controller = controller;
    this.spiderApi = spiderApi;
    this.spiderConfig = spiderConfig;
    buildLayout();
  }

  @Override
  public void setActive(final boolean active) {
    // The active flag is not read. Only bar visibility is refreshed from the current API and
    // auto-analyse settings.
    progressModel.setApiVisible(spiderApi.hasEnabledApis());
    progressModel.setAnalysisVisible(spiderConfig.getCrawlAnalysisConfig().isAutoAnalyse());
  }

  @Override
  public List<Node> getNodes() {
    return contentNodes;
  }

  @Override
  public void showLoading() {
    // While a crawl runs the button reads Stop, and its handler startCrawl calls
    // controller.stop().
    this.primaryButton.setText("Stop");
    this.primaryButton.setOnAction(event -> startCrawl());
    this.clearButton.setDisable(true);
    // -1.0 marks a crawl that has reported no progress yet; showResumedState turns it back into
    // 0.0, and updateCrawlProgress overwrites it with the first real value.
    this.progressModel.setCrawlProgress(-1.0);
    this.progressModel.setAnalysisProgress(0.0);
    this.progressModel.setAnalysisVisible(this.spiderConfig.getCrawlAnalysisConfig().isAutoAnalyse());
    disableInput();
  }

  @Override
  public void showResumedState() {
    this.primaryButton.setText("Resume");
    this.primaryButton.setOnAction((event) -> resumeCrawl());
    this.clearButton.setDisable(false);
    // Resuming a crawl that never reported progress shows an empty bar instead of the -1.0 marker.
    if (progressModel.getCrawlProgress() == -1.0) {
      this.progressModel.setCrawlProgress(0.0);
    }
  }

  @Override
  public void showStartState() {
    this.primaryButton.setText("Start");
    this.primaryButton.setOnAction((event) -> resetCrawl());
    this.primaryButton.setDisable(false);
    // Starting afresh resets every bar, and Clear stays disabled, as it is at construction.
    this.progressModel.resetProgress();
    this.clearButton.setDisable(true);
    this.progressModel.setAnalysisVisible(this.spiderConfig.getCrawlAnalysisConfig().isAutoAnalyse());
    enableInput();
  }

  @Override
  public void showStoppingState() {
    this.primaryButton.setText("Stop");
    this.primaryButton.setOnAction(event -> startCrawl());
    this.clearButton.setDisable(true);

    // A stop that comes before any progress switches the bar from 0.0 to the -1.0 marker; a partly
    // filled bar, for example 0.37, is left as it is.
    if (this.progressModel.getCrawlProgress() == 0.0) {
      this.progressModel.setCrawlProgress(-1.0);
    }

    this.progressModel.setAnalysisProgress(0.0);
    this.progressModel.setAnalysisVisible(this.spiderConfig.getCrawlAnalysisConfig().isAutoAnalyse());
    disableInput();
  }

  @Override
  public void showStoppedState() {
    this.primaryButton.setText("Start");
    this.primaryButton.setOnAction((event) -> resetCrawl());
    // Unlike showStartState, Clear is enabled here and the bars keep their values, so a stopped
    // crawl can still be cleared.
    this.clearButton.setDisable(false);
    enableInput();
  }

  @Override
  public void disableControls() {
    this.primaryButton.setDisable(true);
    this.clearButton.setDisable(true);
    // Disabling the controls forces the analysis bar visible, whatever the auto-analyse setting
    // is.
    this.progressModel.setAnalysisVisible(true);
  }

  @Override
  public void enableControls() {
    this.primaryButton.setDisable(false);
    this.clearButton.setDisable(false);
  }

  @Override
  public void resetProgress() {
    this.progressModel.setAnalysisProgress(0.0);
    this.progressModel.setAnalysisVisible(this.spiderConfig.getCrawlAnalysisConfig().isAutoAnalyse());
  }

  @Override
  public void lockControls() {
    this.primaryButton.setDisable(true);
    this.clearButton.setDisable(true);
    disableInput();
  }

  @Override
  public void showPausedOrStart(final boolean paused) {
    this.primaryButton.setDisable(false);
    // With paused set to true the Resume action is restored; with false the button falls back to a
    // fresh start through resetCrawl.
    if (paused) {
      this.primaryButton.setText("Resume");
      this.primaryButton.setOnAction(event -> resumeCrawl());
    } else {
      this.primaryButton.setText("Start");
      this.primaryButton.setOnAction(event -> resetCrawl());
    }

    this.clearButton.setDisable(false);
    enableInput();
  }

  @Override
  public void lockControlsAfterStop() {
    this.primaryButton.setDisable(true);
    this.clearButton.setDisable(true);
    disableInput();
  }

  @Override
  public void enableControlsWhenFinished(final boolean completed) {
    this.primaryButton.setDisable(false);
    this.clearButton.setDisable(false);
    // When completed is true, enableInput is not called here.
    if (!completed) {
      enableInput();
    }
  }

  @Override
  public void updateCrawlProgress(final SpiderProgress spiderProgress) {
    // Updates are ignored until at least one URL is completed, so the -1.0 marker survives early
    // reports. Example: getPercentComplete() of 45 becomes 0.45 on the bar.
    if (spiderProgress.getCompleted() > 0) {
      double crawlProgress = spiderProgress.getPercentComplete() / 100.0;
      this.progressModel.setCrawlProgress(crawlProgress);
    }
  }

  @Override
  public void setProgressValue(final Progress progress) {
    // Values from this method go to the API bar, while setProgressTotal feeds the analysis bar.
    this.progressModel.setApiProgress(progress.getProgressAsFloat());
  }

  @Override
  public void setProgressTotal(final Progress progress) {
    this.progressModel.setAnalysisProgress(progress.getProgressAsFloat());
  }

  @Override
  public void setIndeterminate(final boolean indeterminate) {
    // The flag is used only to show or hide the API bar.
    this.progressModel.setApiVisible(indeterminate);
  }

  @Override
  public void setProgressActive(final boolean active) {
    // The analysis bar stays visible after it goes inactive as long as it has progress: active
    // false with progress 0.3 keeps it shown, and with 0.0 hides it.
    this.progressModel.setAnalysisVisible(active || this.progressModel.getAnalysisProgress() > 0.0);
  }

  protected abstract void disableInput();

  protected abstract void enableInput();

  private void buildLayout() {
    this.progressModel.setAnalysisVisible(this.spiderConfig.getCrawlAnalysisConfig().isAutoAnalyse());

    List<Node> nodes = Arrays.asList(this.primaryButton, this.clearButton, this.progressModel
            .getNode());
    this.controlNodes.addAll(nodes);
  }

  private Button createStartButton() {
    Button button = ComponentFactory
        .createButton("Start", event -> resetCrawl());
    button.setPrefWidth(80.0);
    button.setPrefHeight(30.0);
    return button;
  }

  private Button createClearButton() {
    Button button = ComponentFactory
        .createButton("Clear", event -> clearResults());
    button.setPrefWidth(80.0);
    button.setPrefHeight(30.0);
    // Disabled at creation; the state methods enable it once a crawl has stopped or paused.
    button.setDisable(true);
    return button;
  }

  /**
   * Protected so that subclasses can change what Start does; by default it calls
   * controller.start().
   */
  protected void resetCrawl() {
    this.controller.start();
  }

  /**
   * Bound to the Stop label; it calls controller.stop().
   */
  private void startCrawl() {
    this.controller.stop();
  }

  private void resumeCrawl() {
    this.controller.resume();
  }

  private void clearResults() {
    this.controller.clearCrawl();
  }

}
