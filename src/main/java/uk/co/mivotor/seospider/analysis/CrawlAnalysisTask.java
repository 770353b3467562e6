/*
 * Describes one crawl analysis step as fixed metadata (key, name, description, restore flag) plus
 * two suppliers that produce its progress-reporting tasks. Callers read the metadata and request
 * an analyser or restore analyser when needed, and each request calls the matching supplier.
 */
package uk.co.mivotor.seospider.analysis;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.task.ProgressableTask;

public class CrawlAnalysisTask {

	private final Supplier<ProgressableTask> analyserSupplier;
	private final Supplier<ProgressableTask> restoreAnalyserSupplier;
	private final String taskKey;
	private final String taskName;
	private final String taskDescription;
	/**
	 * Only stored and reported here; nothing in this class decides when the restore analyser runs.
	 */
	private final boolean needsRestoring;

	public CrawlAnalysisTask(Supplier<ProgressableTask> analyserSupplier,
			Supplier<ProgressableTask> restoreAnalyserSupplier, String taskKey, String taskName,
			String taskDescription, boolean needsRestoring) {
		this.analyserSupplier = analyserSupplier;
		this.restoreAnalyserSupplier = restoreAnalyserSupplier;
		this.taskKey = taskKey;
		this.taskName = taskName;
		this.taskDescription = taskDescription;
		this.needsRestoring = needsRestoring;
	}

	/**
	 * @return the taskKey
	 */
	public String getTaskKey() {
		return taskKey;
	}

	/**
	 * @return the analyser
	 */
	public ProgressableTask getAnalyser() {
		// The supplier is invoked on every call rather than cached, so repeated calls may return
		// different instances.
		return analyserSupplier.get();
	}

	/**
	 * @return the restore analyser
	 */
	public ProgressableTask getRestoreAnalyser() {
		return restoreAnalyserSupplier.get();
	}

	/**
	 * @return the taskName
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * @return the taskDescription
	 */
	public String getTaskDescription() {
		return taskDescription;
	}

	/**
	 * @return the needsRestoring
	 */
	public boolean isNeedsRestoring() {
		return needsRestoring;
	}

	@Override
	public String toString() {
		// Leaves out taskKey and both suppliers.
		return "CrawlAnalysisTask [mTaskName=" + taskName + ", mTaskDescription=" + taskDescription + ", mNeedsRestoring=" + needsRestoring
				+ "]";
	}
}
