/*
 * Turns a Task into a Windows Task Scheduler XML definition by filling a fixed template with
 * escaped text fields, the launcher executable path and a trigger block. The trigger depends on
 * the schedule interval: a one-shot TimeTrigger for ONCE, otherwise a CalendarTrigger whose daily,
 * weekly or monthly body is derived from the start time. The parser and scheduler in this package
 * read taskPath and TASK_PATH to strip or match the same folder prefix.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import java.io.File;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.StringSubstitutor;

import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskUtils;
import uk.co.mivotor.utils.utils.LocalDateUtils;

/**
 * Creates the XML document that is used to save a Windows Task Scheduler task.
 *
 * <p>This class performs no validation on the submitted {@link Task}.</p>
 */
public class TaskXmlBuilder {

	/**
	 * Only static members are used, so no instances are made.
	 */
	private TaskXmlBuilder() {}


	public static String buildXml(Task task) {
		// Description, URI and arguments are XML-escaped because they are free text; triggers is
		// XML built here and must go in unescaped.
		Map<String, Object> m = new HashMap<>();
		m.put("description", StringEscapeUtils.escapeXml10(task.getDescription()));
		m.put("uri", StringEscapeUtils.escapeXml10(taskPath(task)));
		m.put("command", exePath(task.isHeadless()));
		m.put("arguments", StringEscapeUtils.escapeXml10(task.toCommandLine()));
		m.put("triggers", triggers(task));

		String xmlTemplate = ("<?xml version=\"1.0\" encoding=\"UTF-16\"?>\n"
				+ "<Task version=\"1.2\" xmlns=\"http://schemas.microsoft.com/windows/2004/02/mit/task\">\n"
				+ "  <RegistrationInfo>\n"
				+ "    <Author>ExampleCrawler</Author>\n"
				+ "    <Description>${description}</Description>\n"
				+ "    <URI>${uri}</URI>\n"
				+ "  </RegistrationInfo>\n"
				+ "  <Triggers>\n"
				+ "    ${triggers}\n"
				+ "  </Triggers>\n"
				+ "  <Actions Context=\"Author\">\n"
				+ "    <Exec>\n"
				+ "      <Command>${command}</Command>\n"
				+ "      <Arguments>${arguments}</Arguments>\n"
				+ "    </Exec>\n"
				+ "  </Actions>\n"
				+ "</Task>"
		);
		// StringSubstitutor replaces each ${key} in the template with the matching map value, so
		// every placeholder name must match a key put above.
		return new StringSubstitutor(m).replace(xmlTemplate);
	}


	/**
	 * The constant name of the folder in the Task Scheduler that stores all the tasks.
	 */
	static String TASK_PATH = "\\ExampleCrawler\\";


	/**
	 * Returns the absolute URI of the Windows Task Scheduler {@link Task}.
	 *
	 * @param task task to return URI for
	 * @return the URI
	 */
	public static String taskPath(Task task) {
		// A task named Weekly yields the folder prefix followed by Weekly; TaskXmlParser recovers
		// the name by dropping TASK_PATH.length() characters from the front.
		return TASK_PATH + task.getName();
	}


	private static String exePath(boolean headless) {
		String exe;
		String javaHome = System.getProperty("java.home");
		File jvmHome = new File(javaHome);
		// The launcher is looked up one directory above the JVM home. With java.home at C:\App\jre
		// and headless set, the result is C:\App\ExampleCrawlerCli.exe.
		String scriptDir = jvmHome.getParent();

		StringBuilder name = new StringBuilder("ExampleCrawler");
		if (headless) {
			name.append("Cli");
		}
		exe = new StringBuilder()
				.append(scriptDir)
				.append(File.separator)
				.append(name)
				.append(".exe")
				.toString();
		return exe;
	}


	private static String triggers(Task task) {
		// Only ONCE gets a TimeTrigger; every other interval goes through calendarTrigger.
		return task.getSchedule().getInterval() == Schedule.Interval.ONCE
				? timeTrigger(task)
				: calendarTrigger(task);
	}


	private static String formatTime(Instant startTime) {
		return TaskUtils.formatInstant(startTime);
	}


	private static String timeTrigger(Task task) {
		String time = formatTime(task.getSchedule().getStartTime());
		return String.format("<TimeTrigger>\n<StartBoundary>%s</StartBoundary>\n</TimeTrigger>", time);
	}


	private static String calendarTrigger(Task task) {
		Schedule schedule = task.getSchedule();
		StringBuilder sb = new StringBuilder();
		sb.append("<CalendarTrigger>\n");
		sb.append("<StartBoundary>");
		sb.append(formatTime(schedule.getStartTime()));
		sb.append("</StartBoundary>\n");

		// StartBoundary is written before the schedule body, so calendar and time triggers both
		// carry the start time that the parser reads back.
		switch (schedule.getInterval()) {
			case DAILY:
				appendDaily(sb);
				break;
			case WEEKLY:
				appendWeekly(sb, schedule);
				break;
			case MONTHLY:
				appendMonthly(sb, schedule);
				break;
			default:
				assert false : "Unexpected interval type";
		}

		sb.append("</CalendarTrigger>\n");
		return sb.toString();
	}


	private static void appendDaily(StringBuilder sb) {
		sb.append("<ScheduleByDay>\n");
		sb.append("<DaysInterval>1</DaysInterval>\n");
		sb.append("</ScheduleByDay>\n");
	}


	private static void appendWeekly(StringBuilder sb, Schedule schedule) {
		// The weekday of the start time becomes an element name, so a start on a Tuesday gives
		// <Tuesday/>. The US locale keeps the English name whatever the default locale is.
		LocalDateTime startTime = LocalDateUtils.toLocalDateTime(schedule.getStartTime());
		DayOfWeek d = startTime.getDayOfWeek();
		String day = d.getDisplayName(TextStyle.FULL, Locale.US);

		sb.append("<ScheduleByWeek>\n");
		sb.append("<WeeksInterval>1</WeeksInterval>\n");
		sb.append("<DaysOfWeek>\n");
		sb.append("<").append(day).append("/>\n");
		sb.append("</DaysOfWeek>\n");
		sb.append("</ScheduleByWeek>");
	}


	private static void appendMonthly(StringBuilder sb, Schedule schedule) {
		LocalDateTime startTime = LocalDateUtils.toLocalDateTime(schedule.getStartTime());
		int day = startTime.getDayOfMonth();

		sb.append("<ScheduleByMonth>\n");
		sb.append("<Months>\n");
		// Every month is listed so the task repeats each month on the start time's day of month; a
		// start on the 15th gives <Day>15</Day>.
		Stream.of(Month.values())
				.map(m -> m.getDisplayName(TextStyle.FULL, Locale.US))
				.forEach(month -> sb
						.append('<').append(month).append(" />\n"));
		sb.append("</Months>\n");
		sb.append("<DaysOfMonth>\n");
		sb.append("<Day>").append(day).append("</Day>\n");
		sb.append("</DaysOfMonth>\n");
		sb.append("</ScheduleByMonth>");
	}
}
