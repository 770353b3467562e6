/*
 * Reads a Task Scheduler XML definition back into a Task, querying it with XPath through the
 * inherited reader. Name, description and arguments come from fixed element paths. The interval is
 * inferred from which trigger element exists, mirroring the shape TaskXmlBuilder writes.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import java.time.Instant;

import javax.xml.stream.XMLStreamException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.cli.ParseException;

import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.seospider.scheduler.TaskUtils;
import uk.co.mivotor.seospider.scheduler.launchd.XmlPlistReader;

/**
 * Parses a Windows Task Scheduler task from an XML document.
 */
public class TaskXmlParser extends XmlPlistReader {

	private TaskXmlParser(String xml) {
		super(xml);
	}


	public static Task parseDocument(String xml) throws XMLStreamException {
		return new TaskXmlParser(xml).build();
	}


	private Task build() throws XMLStreamException {
		TaskBuilder builder = Task.newBuilder()
				.setName(taskName())
				.setDescription(extractDescription())
				.setSchedule(schedule());
		// Command-line parse errors from the stored arguments are rethrown as XMLStreamException,
		// so parseDocument exposes a single checked exception.
		try {
			TaskUtils.applyArguments(builder, extractArguments());
		} catch (ParseException e) {
			throw new XMLStreamException(e);
		}
		return builder.build();
	}


	private String taskName() {
		// The URI is expected to begin with TaskXmlBuilder.TASK_PATH. That many characters are cut
		// off unchecked, so a shorter URI makes substring throw.
		return extractTaskName().substring(TaskXmlBuilder.TASK_PATH.length());
	}


	private String extractDescription() {
		return selectText("/Task/RegistrationInfo/Description");
	}


	private String extractTaskName() {
		return selectText("/Task/RegistrationInfo/URI");
	}


	private Instant startTime() {
		// //StartBoundary matches the element under either trigger type, since the builder writes
		// one in both.
		String formatted = selectText("//StartBoundary");
		return TaskUtils.parseInstant(formatted);
	}


	private String extractArguments() {
		return selectText("/Task/Actions/Exec/Arguments");
	}


	private Schedule schedule() {
		Instant start = startTime();
		Schedule.Interval interval = null;

		// Checks run in order, and the first element present decides the interval.
		if (hasNode("/Task/Triggers/TimeTrigger")) { // Once
			interval = Schedule.Interval.ONCE;
		} else if (hasNode("/Task/Triggers/CalendarTrigger/ScheduleByDay")) {
			interval = Schedule.Interval.DAILY;
		} else if (hasNode("/Task/Triggers/CalendarTrigger/ScheduleByWeek")) {
			interval = Schedule.Interval.WEEKLY;
		} else if (hasNode("/Task/Triggers/CalendarTrigger/ScheduleByMonth")) {
			interval = Schedule.Interval.MONTHLY;
		} else {
			assert false : "No interval specified";
		}

		return new Schedule(start, interval);
	}


	/**
	 * Returns whether the XPath expression selects anything; an invalid expression yields false.
	 */
	private boolean hasNode(String expression) {
		// Wrapping the path in boolean() makes XPath return whether the node-set is non-empty
		// instead of returning the nodes.
		String bool = "boolean(" + expression + ")";
		boolean result = false;
		try {
			result = (boolean) queryString.compile(bool).evaluate(document, XPathConstants.BOOLEAN);
		} catch (XPathExpressionException ignored) {
		}
		return result;
	}

}
