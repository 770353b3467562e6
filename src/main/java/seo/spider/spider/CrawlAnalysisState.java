package seo.spider.spider;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.task.ProgressableTask;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Spider state for post-crawl analysis
 */
public class CrawlAnalysisState extends SpiderState {
  private static final Logger logger = LogManager.getLogger(CrawlAnalysisState.class);
  
  private final ResultsManager results;
  private final Supplier<SpiderState> nextStateSupplier;
  private final ProgressableTask analyser;
  private final int totalSteps;
  private final SpiderStartData context;
  private final RateLimitedMessageForwarder<Progress> progressForwarder;
  
  private boolean stopRequested = false;
  private int completedSteps = 0;
  
  /**
   * Analysis runs one step per task on the save executor. A stop takes effect only between steps,
   * never partway through one.
   */
  public CrawlAnalysisState(SpiderContext spiderContext, SpiderStartData startData, Supplier<SpiderState> nextStateSupplier) {
    super(spiderContext, "CrawlAnalysisState", MemoryMonitoringStatus.ENABLED);
    this.results = startData.getScheduler().getCrawlResults();
    this.nextStateSupplier = nextStateSupplier;
    
    // The step count is read once here. Changes later in the analyser's loop count are not picked
    // up.
    analyser = results.getExportCallback(false);
    totalSteps = analyser.getLoopCount();
    context = startData;
    // Progress updates reach the listener at most once every 500 ms. Intermediate values may be
    // dropped until a flush.
    progressForwarder = new RateLimitedMessageForwarder<Progress>(progress -> spider.getSpiderListener().onAnalysisProgress(progress), 500L);
  }

  @Override
  public void onInit() {
    logger.info("Starting analysis with config: " + context.getScheduler().getSpiderConfig());
  
    // any last steps from the scheduler before we move on
    finishProcessing(context);
    
    // setup tab names, generate graphs etc
    spider.getSpiderListener().onAnalysisStarted();
    
    // clear an earlier analysis first, as a resumed crawl does, so no row is added twice
    results.stopElements();
    runStep();
  }

  @Override
  public void onStop() {
    // the stop is picked up once the current step has finished
    stopRequested = true;
  }
  
  private void runStep() {
    if (stopRequested) {
      // stopped mid analysis, so stop the analyser and finish up
      logger.info("Crawl Analysis Stopped"); 
      analyser.stop();
      finishAnalysis();
    } else if (totalSteps == 0) {
      reportProgress(0);
      finishAnalysis();
    } else {
      advanceStep();
      if (completedSteps == totalSteps) {
        finishAnalysis();
      } else {
        // schedule the next step
        scheduleStep();
      }
    }
  }
  
  /**
   * Each step is resubmitted as a separate task, so other queued work can run in between and stop
   * requests are seen.
   */
  private void scheduleStep() {
    spider.getMainExecutor().execute(this::runStep);
  }

  private void advanceStep() {
    if (completedSteps < totalSteps) {
      analyser.step();
      reportProgress(++completedSteps);
    }
  }

  private void reportProgress(int completedSteps) {
    progressForwarder.forward(() -> {
      float analysisProgress = totalSteps > 0 ? (float) completedSteps / (float) totalSteps : 1;
      return new Progress(analysisProgress, "");
    });
  }

  private void finishAnalysis() {
    // The flush ensures the final progress value reaches the listener before it is told analysis
    // has finished.
    progressForwarder.flush();
    spider.getSpiderListener().onAnalysisFinished();
    
    spider.setState(nextStateSupplier.get());
  }

}
