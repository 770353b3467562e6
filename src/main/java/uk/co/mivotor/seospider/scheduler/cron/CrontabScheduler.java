package uk.co.mivotor.seospider.scheduler.cron;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.scheduler.AbstractTaskScheduler;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.AsyncScheduler;
import uk.co.mivotor.seospider.scheduler.Scheduler;
import uk.co.mivotor.seospider.scheduler.SchedulerContext;
import uk.co.mivotor.seospider.scheduler.SchedulerException;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.OSUtils;
import uk.co.mivotor.utils.utils.ProcessResult;

/**
 * A wrapper for crontab scheduling API.
 * This class uses an AsyncScheduler delegate.
 *
 */
public class CrontabScheduler extends AbstractTaskScheduler {

    private static final Logger logger = LogManager.getLogger(CrontabScheduler.class);

    /**
     * Private, so create is the only way to get an instance, and that instance is always wrapped
     * in an AsyncScheduler.
     */
    private CrontabScheduler(SchedulerContext schedulerProps) {
        super(schedulerProps);
    }

    public static Scheduler create(SchedulerContext schedulerProps) {
        return new AsyncScheduler(new CrontabScheduler(schedulerProps));
    }

    @Override
    public List<Schedule.Interval> getIntervals() {
        // ONCE is left out because applySchedule writes only daily, weekly or monthly cron fields
        // and throws for any other interval.
        return Stream.of(Schedule.Interval.values()).filter(interval -> interval != Schedule.Interval.ONCE).collect(Collectors.toList());
    }

    @Override
    protected BooleanWithReason collectTasks(List<Task> scheduledTasks) {
        ProcessResult processResult = listCrontab();
        BooleanWithReason success = new BooleanWithReason(processResult.isSuccessful());
        success.setReason(processResult.getError());
        if (processResult.isSuccessful()) {
            String rawString = processResult.getResult();
            CronEntryParser parser = new CronEntryParser();
            List<CronEntry> entries = parser.parseEntries(rawString);
            // Tasks go to a local list first and are added only after every entry converts, so a
            // single failing entry adds none and marks the result failed.
            List<Task> tasks = new ArrayList<>();
            try {
                for (CronEntry entry : entries) {
                    tasks.add(CronScheduleConverter.toScheduledTask(entry));
                }
                scheduledTasks.addAll(tasks);
            } catch (SchedulerException e) {
                logger.error("Failed to get tasks" + e, e);
                success.setBoolean(false);
                success.setReason(e.getLocalizedMessage());
            }
        }

        return success;
    }

    @Override
    public BooleanWithReason storeTask(Task task) {
        ProcessResult processResult = listCrontab();
        BooleanWithReason success = new BooleanWithReason(processResult.isSuccessful());
        success.setReason(processResult.getError());
        if (processResult.isSuccessful()) {
            String rawString = processResult.getResult();
            try {
                CronEntryParser parser = new CronEntryParser();
                // The new entry is appended after the existing text; nothing here removes an
                // existing entry with the same name.
                String appendedString = parser.appendEntry(CronScheduleConverter.toCronEntry(task), rawString);
                File file = SFFileUtils.createTempFile("crontab", "");
                SFFileUtils.writeStringToFile(file, appendedString);
                ProcessResult fileResult = OSUtils.runCommand(Arrays.asList("crontab", file.getAbsolutePath()));
                if (!fileResult.isSuccessful()) {
                    success.setBoolean(false);
                    success.setReason(fileResult.getError());
                }
            } catch (IOException | SchedulerException e) {
                logger.warn(e, e);
                success.setBoolean(false);
                success.setReason(e.getLocalizedMessage());
            }
        }
        return success;
    }

    @Override
    protected BooleanWithReason deleteTask(Task task) {
        ProcessResult processResult = listCrontab();
        BooleanWithReason success = new BooleanWithReason(processResult.isSuccessful());
        success.setReason(processResult.getError());
        if (processResult.isSuccessful()) {
            String rawString = processResult.getResult();
            CronEntryParser parser = new CronEntryParser();
            // This runs before the try, so exceptions from parsing, such as a schedule line with
            // too few fields, propagate to the caller instead of becoming a failed result.
            String appendedString = parser.removeEntriesNamed(task.getName(), rawString);
            try {
                File file = SFFileUtils.createTempFile("cronTab", "");
                SFFileUtils.writeStringToFile(file, appendedString);
                ProcessResult fileResult = OSUtils.runCommand(Arrays.asList("crontab", file.getAbsolutePath()));
                if (!fileResult.isSuccessful()) {
                    success.setBoolean(false);
                    success.setReason(fileResult.getError());
                }
            } catch (IOException e) {
                logger.warn(e, e);
                success.setBoolean(false);
                success.setReason(e.getLocalizedMessage());
            }
        }
        return success;
    }

    /**
     * A user who has no crontab yet gets a failed "crontab -l" saying "no crontab for" the user.
     * That is read as an empty crontab, so the first task can be added.
     */
    private static ProcessResult listCrontab() {
        ProcessResult processResult = OSUtils.runCommand(Arrays.asList("crontab", "-l"));
        if (!processResult.isSuccessful() && processResult.getError().startsWith("no crontab for")) {
            processResult = ProcessResult.success("");
        }
        return processResult;
    }
}
