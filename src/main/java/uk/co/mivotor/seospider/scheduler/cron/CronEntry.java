/*
 * Represents one scheduled task as a crontab entry and renders it as text. The text has three
 * comment lines tagged sf_name, sf_start_time and sf_description, then a schedule line that
 * exports DISPLAY, runs the command with its arguments and appends stderr to the log file. The
 * constructor copies every field from a CronEntryBuilder, and CronEntryParser reads the same
 * layout back by matching launcher and logRedirect as exact text.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import lombok.SneakyThrows;

import org.apache.commons.text.StringEscapeUtils;

import uk.co.mivotor.utils.logging.LoggerFactory;

public class CronEntry {

    /**
     * CronEntryParser deletes this exact text from schedule lines, so if the log file name
     * differed from when a line was written, the redirect would be read back as arguments.
     */
    static final String logRedirect = "2>> " + LoggerFactory.getLogFileName();

    /**
     * The command of every schedule line: the project's launcher, bin/mivotor-spider, by its
     * absolute path. The classes are built into target/classes beside bin.
     */
    static final String launcher = launcherPath();

    private final String minute;
    private final String hour;
    private final String dayOfMonth;
    private final String month;
    private final String dayOfWeek;
    private final String command;
    private final String commandArgs;
    private final String name;
    private final String sfStartTime;
    /**
     * Holds the text as written to the crontab, which is escaped when it came from
     * setEscapedSfDescription; getSfDescription undoes the escaping.
     */
    private final String sfDescription;

    CronEntry(CronEntryBuilder builder) {
        minute = builder.minute;
        hour = builder.hour;
        dayOfMonth = builder.dayOfMonth;
        month = builder.month;
        dayOfWeek = builder.dayOfWeek;
        command = builder.command;
        commandArgs = builder.commandArgs;
        name = builder.name;
        sfStartTime = builder.sfStartTime;
        sfDescription = builder.sfDescription;
    }

    @SneakyThrows
    private static String launcherPath() {
        // Walks two directories up from where the classes were loaded, so /opt/app/target/classes
        // gives /opt/app/bin/mivotor-spider; @SneakyThrows lets the URISyntaxException from toURI
        // escape unchecked, and because this runs in a static initializer, a failure there stops
        // the class from loading.
        Path classes = Paths.get(CronEntry.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return classes.getParent().getParent().resolve("bin").resolve("mivotor-spider").toString();
    }

    public static CronEntryBuilder builder() {
        return new CronEntryBuilder();
    }

    public String toCrontabLine() {
        // No newline ends the schedule line, because appendEntry and removeEntriesNamed add the
        // breaks around it; minute 30, hour 2 and default day fields give "30 2 * * * export
        // DISPLAY=:0 && ", and empty commandArgs leave two spaces before the redirect, which the
        // parser's whitespace split absorbs.
        return "# sf_name " + name + newLine()
                + "# "   + "sf_start_time" + " " + sfStartTime + newLine()
                + "# "   + "sf_description" + " " + sfDescription + newLine()
                + minute + " " + hour + " " + dayOfMonth + " " + month + " " + dayOfWeek + " "
                + "export DISPLAY=:0 &&" + " " + command + " " + commandArgs + " " + logRedirect;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public String getMonth() {
        return month;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getCommandArgs() {
        return commandArgs;
    }

    public String getName() {
        return name;
    }

    public String getSfStartTime() {
        return sfStartTime;
    }

    public String getSfDescription() {
        return unescape(sfDescription);
    }

    public static String newLine() {
        // CronEntryParser uses this both to join output and as its split pattern, so changing it
        // changes how crontab text is cut into lines.
        return "\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof CronEntry == false) {
            return false;
        }
        CronEntry other = (CronEntry) o;
        return Objects.equals(minute, other.minute)
                && Objects.equals(hour, other.hour)
                && Objects.equals(dayOfMonth, other.dayOfMonth)
                && Objects.equals(month, other.month)
                && Objects.equals(dayOfWeek, other.dayOfWeek)
                && Objects.equals(command, other.command)
                && Objects.equals(commandArgs, other.commandArgs)
                && Objects.equals(name, other.name)
                && Objects.equals(sfStartTime, other.sfStartTime)
                && Objects.equals(sfDescription, other.sfDescription);
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("Not Supported");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CronEntry [mMinute=");
        sb.append(minute);
        sb.append(", mHour=");
        sb.append(hour);
        sb.append(", mDayOfMonth=");
        sb.append(dayOfMonth);
        sb.append(", mMonth=");
        sb.append(month);
        sb.append(", mDayOfWeek=");
        sb.append(dayOfWeek);
        sb.append(", mCommand=");
        sb.append(command);
        sb.append(", mCommandArgs=");
        sb.append(commandArgs);
        sb.append(", mName=");
        sb.append(name);
        sb.append(", mSfStartTime=");
        sb.append(sfStartTime);
        sb.append(", mSfDescription=");
        sb.append(sfDescription);
        sb.append("]");
        return sb.toString();
    }

    private String unescape(String value) {
        return StringEscapeUtils.unescapeJava(value);
    }

}
