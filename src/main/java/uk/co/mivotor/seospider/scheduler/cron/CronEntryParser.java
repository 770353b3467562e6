/*
 * Reads and rewrites crontab text as plain strings and touches only managed lines, which are the
 * sf_ tag comments and the lines containing the launcher path. parseEntries turns those lines into
 * CronEntry objects, and appendEntry adds one rendered entry after the existing text.
 * removeEntriesNamed parses the entries and drops the named ones. It then rebuilds the text from
 * the unmanaged lines followed by the remaining entries.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class CronEntryParser {

    /**
     * Only lines that contain a managed tag or the launcher's path are read, and all other lines
     * are ignored. Tag lines build up the next entry, and any other managed line completes it. Tag
     * lines that are not followed by a schedule line are dropped. A schedule line that has fewer
     * than six fields throws IndexOutOfBoundsException.
     */
    public List<CronEntry> parseEntries(String content) {
        List<CronEntry> crontabEntries = new ArrayList<>();
        List<String> crontabLines = splitLines(content);
        List<String> scriptedLines = crontabLines.stream().filter(this::isManagedLine).collect(Collectors.toList());
        CronEntryBuilder builder = CronEntry.builder();
        for (String line: scriptedLines) {
            // Tags are matched with contains and the first match wins, so a line is checked as a
            // description before the other tags.
            if (isDescriptionLine(line)) {
                builder.setSfDescription(valueAfterTag("sf_description", line));
            } else if (isStartTimeLine(line)) {
                builder.setSfStartTime(valueAfterTag("sf_start_time", line));
            } else if (isNameLine(line)) {
                builder.setName(valueAfterTag("sf_name", line));
            } else {
                // Example: "30 2 * * * export DISPLAY=:0 && /opt/app/bin/mivotor-spider a b" plus
                // logRedirect gives parts 30, 2, *, *, *, the launcher path, a and b; split drops
                // trailing empty strings, so leftover spaces at the end add no part.
                List<String> parts = Arrays.asList(line.replace("export DISPLAY=:0 &&", "").replace(CronEntry.logRedirect, "").split("\\s+"));
                if (parts.size() > 6) {
                    // Arguments from index 6 on are rejoined with single spaces, which collapses
                    // runs of whitespace inside them; with no arguments commandArgs keeps its
                    // empty default.
                    builder.setCommandArgs(IntStream.range(6, parts.size())
                            .mapToObj(parts::get)
                            .collect(Collectors.joining(" ")));
                }
                builder.setMinute(parts.get(0))
                        .setHour(parts.get(1))
                        .setDayOfMonth(parts.get(2))
                        .setMonth(parts.get(3))
                        .setDayOfWeek(parts.get(4))
                        .setCommand(parts.get(5));
                crontabEntries.add(builder.build());
                builder = CronEntry.builder();
            }
        }
        return crontabEntries;
    }

    public String appendEntry(CronEntry entry, String content) {
        StringBuilder sb = new StringBuilder();
        // Trimming removes blank lines at both ends of the existing text, and the final newline
        // ends the new schedule line; empty content yields a result that starts with a newline.
        String cleanString = content.trim();
        sb.append(cleanString)
                .append(CronEntry.newLine())
                .append(entry.toCrontabLine())
                .append(CronEntry.newLine());
        return sb.toString();
    }

    public String removeEntriesNamed(String name, String content) {
        List<CronEntry> cronEntries = parseEntries(content);
        List<CronEntry> entriesToKeep = cronEntries.stream()
                .filter(entry -> !entry.getName().equals(name))
                .collect(Collectors.toList());
        StringBuilder sb = new StringBuilder();
        // Unmanaged lines keep their order, while every kept entry moves to the end and is
        // re-rendered by toCrontabLine; names are compared exactly, and every entry with that name
        // is dropped.
        sb.append(stripManagedLines(content));
        entriesToKeep.forEach(hardcodedEntry -> sb.append(CronEntry.newLine()).append(hardcodedEntry.toCrontabLine()));
        sb.append(CronEntry.newLine());
        return sb.toString();
    }

    private String stripManagedLines(String content) {
        return splitLines(content).stream()
                .filter(line -> !isManagedLine(line))
                .collect(Collectors.toList())
                .stream()
                .collect(Collectors.joining(CronEntry.newLine()));
    }

    private boolean isManagedLine(String line) {
        return isAppLine(line) || isDescriptionLine(line) || isStartTimeLine(line) || isNameLine(line);
    }

    private boolean isAppLine(String line) {
        return line.contains(CronEntry.launcher);
    }

    private boolean isStartTimeLine(String line) {
        return line.contains("sf_start_time");
    }

    private boolean isDescriptionLine(String line) {
        return line.contains("sf_description");
    }

    private boolean isNameLine(String line) {
        return line.contains("sf_name");
    }

    private List<String> splitLines(String rawScheduledTasks) {
        // split treats the separator as a regex and drops trailing empty strings; empty content
        // gives one empty line, which is not managed.
        String[] crontabLines = rawScheduledTasks
                .split(CronEntry.newLine());
        return Arrays.asList(crontabLines);
    }

    // Lines look like "# <tag> <value>", so the value starts after the tag plus three characters
    private String valueAfterTag(String tag, String line) {
        // Example: "# sf_name daily" with tag sf_name gives offset 7 + 3 = 10 and the value
        // "daily".
        return line.substring(tag.length() + 3, line.length());
    }

}
