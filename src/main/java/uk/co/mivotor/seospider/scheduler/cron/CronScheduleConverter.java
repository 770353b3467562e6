/*
 * Converts between CronEntry and the scheduler's Task. Writing a task turns its schedule into cron
 * time fields plus an sf_start_time tag, and its options into arguments after the launcher.
 * Reading an entry back infers the interval from which day fields are "*", while the start time
 * comes only from the tag.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.apache.commons.cli.ParseException;

import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.SchedulerException;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.seospider.scheduler.TaskUtils;

public class CronScheduleConverter {

    public static Task toScheduledTask(CronEntry entry) {
        TaskBuilder taskBuilder = Task.newBuilder()
                .setName(entry.getName())
                .setDescription(entry.getSfDescription())
                .setSchedule(toSchedule(entry));
        try {
            // SchedulerException needs no throws clause here, so it is unchecked;
            // CrontabScheduler.collectTasks catches it.
            TaskUtils.applyArguments(taskBuilder, entry.getCommandArgs());
        } catch (ParseException parseException) {
            throw new SchedulerException(parseException.getLocalizedMessage());
        }

        return taskBuilder.build();
    }

    public static CronEntry toCronEntry(Task scheduledTask) {
        CronEntryBuilder builder = CronEntry.builder()
                .setName(scheduledTask.getName())
                .setEscapedSfDescription(scheduledTask.getDescription());
        // The launcher's path is also what isAppLine looks for, so changing it would stop the parser
        // from recognising the entries.
        builder.setCommand(CronEntry.launcher);
        builder.setCommandArgs(scheduledTask.toCommandLine());
        applySchedule(builder, scheduledTask.getSchedule());
        return builder.build();
    }

    private static void applySchedule(CronEntryBuilder builder, Schedule schedule) {
        // Hour and minute come from the start instant in the system default zone. Weekly uses
        // DayOfWeek.getValue, Monday 1 to Sunday 7, so a Wednesday at 02:30 gives "30 2 * * 3",
        // and monthly on the 15th gives "30 2 15 * *"; month always stays "*".
        ZonedDateTime startTime = schedule.getStartTime().atZone(ZoneId.systemDefault());
        builder.setSfStartTime(TaskUtils.formatInstant(schedule.getStartTime()));
        builder.setHour(Integer.toString(startTime.getHour()));
        builder.setMinute(Integer.toString(startTime.getMinute()));
        if (schedule.getInterval() != Schedule.Interval.DAILY) {
            if (schedule.getInterval() == Schedule.Interval.WEEKLY) {
                builder.setDayOfWeek(Integer.toString(startTime.getDayOfWeek().getValue()));
            } else if (schedule.getInterval() == Schedule.Interval.MONTHLY) {
                builder.setDayOfMonth(Integer.toString(startTime.getDayOfMonth()));
            } else {
                throw new SchedulerException("Unknown time interval: " + schedule.getInterval());
            }
        }
    }

    private static Schedule toSchedule(CronEntry entry) {
        Schedule.Interval interval = null;
        // Only the three day fields decide the interval; the line's hour and minute are ignored,
        // so editing them by hand leaves the task's start time unchanged.
        if (entry.getDayOfMonth().equals("*")
                && entry.getMonth().equals("*")
                && entry.getDayOfWeek().equals("*")) {
            interval = Schedule.Interval.DAILY;
        } else if (entry.getDayOfMonth().equals("*")
                && entry.getMonth().equals("*")) {
            interval = Schedule.Interval.WEEKLY;
        } else {
            interval = Schedule.Interval.MONTHLY;
        }
        return new Schedule(TaskUtils.parseInstant(entry.getSfStartTime()), interval);
    }

}
