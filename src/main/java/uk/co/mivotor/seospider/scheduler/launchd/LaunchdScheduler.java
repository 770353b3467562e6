/*
 * Keeps scheduled tasks as launchd agents. storeTask writes a property list for the task into the
 * agents folder and loads it with launchctl, deleteTask unloads it and removes the file, and
 * collectTasks rebuilds tasks by parsing each matching file. buildPlist and TaskPlistReader must
 * agree on every key, since the name, start time, interval and command line are recovered only
 * from what was written. The command line is stored as separate ProgramArguments after the main
 * class and joined again, each part quoted, when read back.
 */
package uk.co.mivotor.seospider.scheduler.launchd;

import java.io.File;
import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.stream.XMLStreamException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.cli.ParseException;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NodeList;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.scheduler.AbstractTaskScheduler;
import uk.co.mivotor.seospider.scheduler.AsyncScheduler;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Scheduler;
import uk.co.mivotor.seospider.scheduler.SchedulerContext;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.seospider.scheduler.TaskUtils;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.OSUtils;
import uk.co.mivotor.utils.utils.ProcessResult;

/**
 * Schedules tasks with macOS launchd. Each task is a property list in the user's LaunchAgents
 * folder, loaded with launchctl, that runs this program with the task's command line at the
 * task's calendar time.
 */
public class LaunchdScheduler extends AbstractTaskScheduler {

    private static final Logger log = LogManager.getLogger(LaunchdScheduler.class);

    /**
     * Every task's label and file name start with this, so only this program's agents are read.
     */
    private static final String LABEL_PREFIX = "uk.co.mivotor.seospider.task.";

    /**
     * Per-user agents folder under the home directory; plistFile, storeTask and collectTasks all
     * use it, so a stored task is found by the next listing.
     */
    private final File agentsDir = new File(System.getProperty("user.home"), "Library/LaunchAgents");

    private LaunchdScheduler(SchedulerContext context) {
        super(context);
    }

    public static Scheduler create(SchedulerContext context) {
        // The constructor is private, so instances are reached only through this wrapper.
        return new AsyncScheduler(new LaunchdScheduler(context));
    }

    @Override
    public List<Schedule.Interval> getIntervals() {
        // A calendar interval always repeats, so ONCE is not offered.
        return Stream.of(Schedule.Interval.values()).filter(interval -> interval != Schedule.Interval.ONCE).collect(Collectors.toList());
    }

    /**
     * One property list that fails to read discards all results, and the reason goes to the
     * handler.
     */
    @Override
    protected BooleanWithReason collectTasks(List<Task> foundTasks) {
        BooleanWithReason success = new BooleanWithReason(true);
        // Tasks collect here first and reach foundTasks only after every file has parsed.
        List<Task> tasks = new ArrayList<>();
        try {
            // The filter matches the names plistFile produces, e.g.
            // uk.co.mivotor.seospider.task.Nightly.plist for a task named Nightly.
            for (File file : SFFileUtils.listFiles(agentsDir, (dir, name) -> name.startsWith(LABEL_PREFIX) && name.endsWith(".plist"))) {
                // An IOException or XMLStreamException from reading or building leaves the loop
                // and lands in the catch below.
                tasks.add(new TaskPlistReader(SFFileUtils.readFileToString(file)).build());
            }
            foundTasks.addAll(tasks);
        } catch (IOException | XMLStreamException e) {
            log.warn(e, e);
            success.setBoolean(false);
            success.setReason(e.getLocalizedMessage());
        }
        return success;
    }

    @Override
    protected BooleanWithReason storeTask(Task task) {
        // Starts false so that an IOException before launchctl runs reports failure with the
        // exception's message.
        BooleanWithReason success = new BooleanWithReason(false);
        try {
            File file = plistFile(task);
            // Made before writing so the write does not depend on the folder already existing.
            SFFileUtils.createDirectories(agentsDir.getAbsolutePath());
            SFFileUtils.writeStringToFile(file, buildPlist(task));
            // Runs only after the file is written, since launchctl reads the agent from this path.
            ProcessResult pr = OSUtils.runCommand(Arrays.asList("launchctl", "load", file.getAbsolutePath()));
            log.info(pr);
            success.setBoolean(pr.isSuccessful());
            // The reason is launchctl's error output, set even when the load succeeded.
            success.setReason(pr.getError());
        } catch (IOException e) {
            log.warn(e, e);
            success.setReason(e.getLocalizedMessage());
        }
        return success;
    }

    @Override
    protected BooleanWithReason deleteTask(Task task) {
        File file = plistFile(task);
        // Unloaded first so launchd stops tracking the agent before its file is removed.
        ProcessResult pr = OSUtils.runCommand(Arrays.asList("launchctl", "unload", file.getAbsolutePath()));
        log.info(pr);
        // With && the file is deleted only when unload succeeded; a failed unload leaves the file
        // in place and reports false.
        BooleanWithReason success = new BooleanWithReason(pr.isSuccessful() && file.delete());
        success.setReason(pr.getError());
        return success;
    }

    private File plistFile(Task task) {
        // The task name becomes both the file name and the label suffix that build strips off
        // again.
        return new File(agentsDir, LABEL_PREFIX + task.getName() + ".plist");
    }

    /**
     * The program is started with the Java runtime and class path this one runs with. The start
     * time is kept under its own key, as the calendar interval holds only the repeating part.
     */
    private static String buildPlist(Task task) {
        // The runtime's java, then -cp with the current class path, then the main class;
        // taskArguments finds that class name to know where the task's own arguments start.
        List<String> arguments = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), SeoSpider.class.getName()));
        // Empty pieces of the split are filtered out so no empty argument reaches launchd.
        Stream.of(SfStringUtils.escapedSplit(task.toCommandLine(), ' ', '"')).filter(s -> !s.isEmpty()).forEach(arguments::add);

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
        sb.append("<plist version=\"1.0\">\n<dict>\n");
        appendString(sb, "Label", LABEL_PREFIX + task.getName());
        appendString(sb, "ServiceDescription", task.getDescription());
        appendString(sb, "StartTime", TaskUtils.formatInstant(task.getSchedule().getStartTime()));
        sb.append("<key>ProgramArguments</key>\n<array>\n");
        // Each argument is escaped for XML, so characters such as & or < in a URL argument come
        // back unchanged through the parser in XmlPlistReader.
        arguments.forEach(argument -> sb.append("<string>").append(StringEscapeUtils.escapeXml10(argument)).append("</string>\n"));
        sb.append("</array>\n");
        sb.append("<key>StartCalendarInterval</key>\n<dict>\n");
        // Converted to the system zone so Hour and Minute follow the local clock; e.g. a start of
        // 09:30 UTC on a system one hour ahead writes Hour 10 and Minute 30.
        ZonedDateTime startTime = task.getSchedule().getStartTime().atZone(ZoneId.systemDefault());
        appendInteger(sb, "Hour", startTime.getHour());
        appendInteger(sb, "Minute", startTime.getMinute());
        // Only WEEKLY writes Weekday and only MONTHLY writes Day; any other interval writes
        // neither key and build reads it back as DAILY.
        if (task.getSchedule().getInterval() == Schedule.Interval.WEEKLY) {
            // launchd counts weekdays from 0 for Sunday and reads 7 as Sunday too, so Monday to
            // Sunday are 1 to 7 as in DayOfWeek.
            appendInteger(sb, "Weekday", startTime.getDayOfWeek().getValue());
        } else if (task.getSchedule().getInterval() == Schedule.Interval.MONTHLY) {
            // Day of month of the start, e.g. 15 for a start on the 15th.
            appendInteger(sb, "Day", startTime.getDayOfMonth());
        }
        sb.append("</dict>\n</dict>\n</plist>\n");
        return sb.toString();
    }

    private static void appendString(StringBuilder sb, String key, String value) {
        // Keys are written unescaped, so they must stay plain names like the constants passed in
        // this class; only values are escaped.
        sb.append("<key>").append(key).append("</key>\n<string>").append(StringEscapeUtils.escapeXml10(value)).append("</string>\n");
    }

    private static void appendInteger(StringBuilder sb, String key, int value) {
        sb.append("<key>").append(key).append("</key>\n<integer>").append(value).append("</integer>\n");
    }

    /**
     * Reads a task back from a property list written by buildPlist.
     */
    private static class TaskPlistReader extends XmlPlistReader {

        TaskPlistReader(String xml) {
            super(xml);
        }

        Task build() throws XMLStreamException {
            // The interval is inferred from which calendar keys exist, mirroring the branches in
            // buildPlist; Weekday is checked before Day.
            Schedule.Interval interval = Schedule.Interval.DAILY;
            if (!value("StartCalendarInterval", "Weekday").isEmpty()) {
                interval = Schedule.Interval.WEEKLY;
            } else if (!value("StartCalendarInterval", "Day").isEmpty()) {
                interval = Schedule.Interval.MONTHLY;
            }
            // substring drops the label prefix, e.g. uk.co.mivotor.seospider.task.Nightly gives
            // Nightly.
            TaskBuilder builder = Task.newBuilder()
                    .setName(value("Label").substring(LABEL_PREFIX.length()))
                    .setDescription(value("ServiceDescription"))
                    .setSchedule(new Schedule(TaskUtils.parseInstant(value("StartTime")), interval));
            try {
                // A ParseException from the arguments is wrapped as XMLStreamException so
                // collectTasks handles it like a parse failure.
                TaskUtils.applyArguments(builder, taskArguments());
            } catch (ParseException e) {
                throw new XMLStreamException(e);
            }
            return builder.build();
        }

        /**
         * The arguments after the main class, each quoted again so that applyArguments splits
         * them as they were.
         */
        private String taskArguments() throws XMLStreamException {
            List<String> arguments = new ArrayList<>();
            try {
                // Selects the string elements of the first array after the ProgramArguments key,
                // in document order.
                NodeList nodes = (NodeList) queryString.evaluate("/plist/dict/key[text()='ProgramArguments']/following-sibling::array[1]/string",
                        document, XPathConstants.NODESET);
                for (int i = 0; i < nodes.getLength(); i++) {
                    arguments.add(nodes.item(i).getTextContent());
                }
            } catch (XPathExpressionException e) {
                throw new XMLStreamException(e);
            }
            // If the main class name is absent, indexOf gives -1 and subList starts at 0, so every
            // argument is taken.
            int mainClass = arguments.indexOf(SeoSpider.class.getName());
            // E.g. [java, -cp, path, main class, --crawl, a b] becomes "--crawl" "a b", keeping a
            // b as one argument.
            return arguments.subList(mainClass + 1, arguments.size()).stream()
                    .map(argument -> "\"" + argument + "\"")
                    .collect(Collectors.joining(" "));
        }

        /**
         * The value that follows a key in the top dictionary, or in the dictionaries below it
         * named by the keys before the last.
         */
        private String value(String... keys) {
            StringBuilder path = new StringBuilder("/plist/dict");
            for (int i = 0; i < keys.length - 1; i++) {
                // Each leading key steps into the dict after it; e.g.
                // value("StartCalendarInterval", "Weekday") builds
                // /plist/dict/key[text()='StartCalendarInterval']/following-sibling::dict[1]/key[text()='Weekday']/following-sibling::*[1].
                path.append("/key[text()='").append(keys[i]).append("']/following-sibling::dict[1]");
            }
            // The last key takes whatever element follows it, string or integer, so both kinds of
            // value read as text.
            path.append("/key[text()='").append(keys[keys.length - 1]).append("']/following-sibling::*[1]");
            return selectText(path.toString());
        }
    }
}
