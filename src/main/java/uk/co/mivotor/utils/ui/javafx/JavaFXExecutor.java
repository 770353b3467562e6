package uk.co.mivotor.utils.ui.javafx;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An executor service for JavaFX.  Executes runnables on the JavaFX event thread.
 * <p>
 * To use, call {@link #execute(Runnable)}.
 */
public enum JavaFXExecutor implements Executor {
  INSTANCE;

  private static final Logger logger = LogManager.getLogger(JavaFXExecutor.class);

  @Override
  public final void execute(final Runnable command) {
    Platform.runLater(command);
  }

  /**
   * This method allows you to pass a runnable to JavaFXExecutor which has the same semantics as
   * {@link #execute(Runnable)} but is blocking, waiting until the command has run before
   * returning.
   *
   * @param command the command to be run in the JavaFX thread
   */
  public final void executeNow(final Runnable command) {
    // Running inline on the FX thread avoids a deadlock: waiting there for a queued task would
    // block the very thread that must run it.
    if (Platform.isFxApplicationThread()) {
      command.run();
    } else {
      final FutureTask<Boolean> future = new FutureTask<>(command, true);
      execute(future);
      try {
        // Blocks until the command has finished on the FX thread.
        future.get();
      } catch (InterruptedException | ExecutionException e) {
        // A failed or interrupted command is treated as fatal and ends the process with status 1.
        logger.fatal(e, e);
        System.exit(1);
      }
    }
  }
}
