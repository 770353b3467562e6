/*
 * Estimates time remaining for the progress dialog and shows it in a label at the grid row it was
 * given. Each update with progress treats the reported fraction as done in the time elapsed since
 * a reference timestamp, and extrapolates linearly. The reference is reset whenever the fraction
 * drops, which starts a new timing run. Updates are ignored while the alert is hidden, and the
 * label is blanked when a Progress has no measurable value.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs.progress;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.utils.Progress;

public class TimeRemainingBehaviour implements ProgressDialogBehaviour
{
    private final static Logger logger = LogManager.getLogger(TimeRemainingBehaviour.class);
    private final Alert alert;
    private final Label timeLabel = new Label();
    private long zeroPercentTimeStamp = currentTimeMillis();
    /**
     * Starts at 1 so the first update below 100% resets the reference time, counting elapsed time
     * from the first reported progress rather than from construction.
     */
    private float lastPercent = 1;

    public TimeRemainingBehaviour(Alert alert, GridPane gridPane, int row)
    {
        this.alert = alert;
        gridPane.add(timeLabel,0,row);
    }

    @Override
    public void updateProgress(Progress currentProgress)
    {
        if (alert.isShowing())
        {
            logger.debug(() -> "progress: " + currentProgress);

            if (currentProgress.hasProgress())
            {
                long currentTimeStamp = currentTimeMillis();
                long timeElapsedMillis = currentTimeStamp - zeroPercentTimeStamp;

                String timeRemainingStr = "Calculating...";

                // A drop in the fraction, such as a new phase restarting at 0, restarts timing,
                // and the label keeps showing "Calculating...".
                if (currentProgress.getProgressAsFloat() < lastPercent)
                {
                    zeroPercentTimeStamp = currentTimeStamp;

                    logger.debug(() -> "mZeroPercentTimeStamp: " + zeroPercentTimeStamp);
                }
                else
                {
                    // If don't have above 0%, or spent less than 5 seconds waiting we can't make
                    // an accurate estimate of now much time is remaining.
                    if (currentProgress.getProgressAsFloat() > 0
                            && timeElapsedMillis > TimeUnit.SECONDS.toMillis(5))
                    {
                        float percentComplete = currentProgress.getProgressAsFloat();
                        float percentRemaining = 1.0f - percentComplete;
                        // Total time required to complete at this rate.
                        float totalTimeMs = (1.0f/percentComplete) * timeElapsedMillis;
                        // Approximate time remaining to complete at this rate.
                        long timeRemainingMillis = (long)(totalTimeMs * percentRemaining);

                        timeRemainingStr = DurationFormatUtils.formatDurationWords(
                                timeRemainingMillis, true, true);

                        logger.debug(() -> "currentTimeStamp: " + currentTimeStamp
                                        + ", " + "timeElapsedMillis: " + timeElapsedMillis
                                        + ", " + "percentComplete: " + currentProgress.getProgressAsFloat()
                                        + ", " + "percentRemaining: " + percentRemaining
                                        + ", " + "totalTimeMs: " + totalTimeMs
                                        + ", " + "timeRemainingMillis: " + timeRemainingMillis
                        );
                        logger.debug(timeRemainingStr);
                    }
                }

                // Stored after the comparison above, so the next update detects a drop against
                // this value.
                lastPercent = currentProgress.getProgressAsFloat();
                timeLabel.setText(Keys.estimatedTimeRemaining( timeRemainingStr ));
            }
            else
            {
                timeLabel.setText("");
            }
        }
    }

    @Override
    public void cancelled()
    {
        //Do nothing
    }

    /**
     * Wall-clock milliseconds, so a system clock change shifts the elapsed time used by the
     * estimate.
     */
    private static long currentTimeMillis()
    {
        return new Date().getTime();
    }
}
