/*
 * Manages this application's Windows scheduled tasks by running schtasks.exe. Storing writes the
 * XML from TaskXmlBuilder to a temporary file and registers it. Listing queries every task as XML,
 * splits the output into per-task documents and parses them with TaskXmlParser. Deleting removes a
 * task by its folder path. Each operation reports success and the command's error text in a
 * BooleanWithReason instead of throwing.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.scheduler.AbstractTaskScheduler;
import uk.co.mivotor.seospider.scheduler.AsyncScheduler;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Scheduler;
import uk.co.mivotor.seospider.scheduler.SchedulerContext;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.OSUtils;
import uk.co.mivotor.utils.utils.ProcessResult;

public class WindowsScheduler extends AbstractTaskScheduler {

	private static final Logger log = LogManager.getLogger(WindowsScheduler.class);


	private WindowsScheduler(SchedulerContext context) {
		super(context);
	}


	public static Scheduler create(SchedulerContext context) {
		// The constructor is private, so instances are only obtained wrapped in an AsyncScheduler.
		return new AsyncScheduler(new WindowsScheduler(context));
	}


	@Override
	public List<Schedule.Interval> getIntervals() {
		// Every interval is offered, because TaskXmlBuilder writes a TimeTrigger for ONCE and a
		// calendar trigger for the daily, weekly and monthly cases.
		return Arrays.asList(Schedule.Interval.values());
	}


	@Override
	protected BooleanWithReason storeTask(Task task) {
		BooleanWithReason booleanWithReason = new BooleanWithReason(false);
		try {
			String xml = TaskXmlBuilder.buildXml(task);
			log.debug(() -> "XML file:\n" + xml);
			File file = SFFileUtils.createTempFile("task", ".xml");
			// A byte order mark is prepended and the text is written as UTF-16LE to match the
			// UTF-16 encoding declared in the XML header.
			SFFileUtils.writeStringToFile(file, '\ufeff' + xml, StandardCharsets.UTF_16LE);

			// The task path and file path are quoted so that a name or directory containing spaces
			// stays a single argument.
			List<String> command = Arrays.asList(
					"schtasks.exe", "/Create", "/TN", StringUtils.wrap(TaskXmlBuilder.taskPath(task), '"'),
					"/XML", StringUtils.wrap(file.getAbsolutePath(), '"')
			);
			ProcessResult pr = OSUtils.runCommand(command);
			log.info(pr);
			SFFileUtils.forceDelete(file);
			booleanWithReason.setBoolean(pr.isSuccessful());
			// The reason is set from the command's error output whatever the outcome.
			booleanWithReason.setReason(pr.getError());
		} catch (IOException e) {
			log.warn(e, e);
			booleanWithReason.setBoolean(false);
			booleanWithReason.setReason(e.getLocalizedMessage());
		}
		return booleanWithReason;
	}


	@Override
	protected BooleanWithReason collectTasks(List<Task> tasks) {
		List<String> xmlTasks = new ArrayList<>();
		BooleanWithReason ans = queryTasks(xmlTasks);
		if (ans.getBoolean()) {
			// Tasks are added only after a successful query; a failed query leaves the list
			// untouched.
			tasks.addAll(parseTasks(xmlTasks));
		}
		return ans;
	}


	@Override
	protected BooleanWithReason deleteTask(Task task) {
		log.info("Deleting " + task.getName());
		// /F makes schtasks delete without waiting for a confirmation prompt.
		List<String> command = Arrays.asList("schtasks.exe", "/Delete", "/TN", StringUtils.wrap(TaskXmlBuilder.taskPath(task), '"'),
				"/F");
		ProcessResult pr = OSUtils.runCommand(command);
		log.info(pr);
		BooleanWithReason booleanWithReason = new BooleanWithReason(pr.isSuccessful());
		booleanWithReason.setReason(pr.getError());
		return booleanWithReason;
	}


	private BooleanWithReason queryTasks(List<String> xmlTasks) {
		BooleanWithReason booleanWithReason = new BooleanWithReason(false);
		try {
			ProcessResult pr = OSUtils.runCommand(Arrays.asList("schtasks.exe", "/Query", "/XML"));
			if (pr.isSuccessful()) {
				booleanWithReason.setBoolean(true);
				xmlTasks.addAll(extractTasks(pr.getResult()));
			} else {
				booleanWithReason.setBoolean(false);
				booleanWithReason.setReason(pr.getError());
			}
		} catch (IOException e) {
			log.warn(e, e);
			booleanWithReason.setBoolean(false);
			booleanWithReason.setReason(e.getLocalizedMessage());
		}
		return booleanWithReason;
	}


	/**
	 * Splits the query output into single task documents, keeping only the tasks in this application's folder.
	 */
	private List<String> extractTasks(String result) throws IOException {
		List<String> xmlTasks = new ArrayList<>();
		String xmlTask = "";
		boolean between = false;
		try (BufferedReader br = new BufferedReader(new StringReader(result))) {
			// A block starts at the first line containing "<Task " and ends at a line that is
			// exactly "</Task>". The lines in between are trimmed and joined with newlines.
			for (String line; (line = br.readLine()) != null; ) {
				if (!between) {
					between = line.contains("<Task ");
				}
				if (between) {
					xmlTask += line.trim() + '\n';
				}
				if (between && line.equals("</Task>")) {
					// This literal matches TaskXmlBuilder.TASK_PATH, so the two must change
					// together.
					if (xmlTask.contains("<URI>\\ExampleCrawler\\")) {
						xmlTasks.add(xmlTask);
					}
					xmlTask = "";
					between = false;
				}
			}
		}
		return xmlTasks;
	}


	private List<Task> parseTasks(List<String> tasks) {
		// If any document fails to parse, the warning is logged and an empty list is returned
		// rather than the tasks parsed so far; collectTasks still reports the query as successful.
		List<Task> ans = Collections.emptyList();
		try {
			List<Task> parsed = new ArrayList<>();
			for (String task : tasks) {
				parsed.add(TaskXmlParser.parseDocument(task));
			}
			ans = parsed;
		} catch (XMLStreamException e) {
			log.warn(e, e);
		}
		return ans;
	}
}
