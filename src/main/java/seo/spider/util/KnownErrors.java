/*
 * Builds a new list of known fatal errors, each pairing a match text, an exception name or a
 * log-line fragment, with the title and HTML body of a crash dialog. The out-of-memory entry links
 * to the memory help page; the other matches an AWT window initialisation failure and points to a
 * public JDK bug report.
 */
package seo.spider.util;

import java.util.ArrayList;
import java.util.List;

import seo.spider.urls.HelpUrls;

import uk.co.mivotor.utils.utils.CrashDialogData;
import uk.co.mivotor.utils.utils.KnownError;

public class KnownErrors {
	/** @return the list of known fatal errors (tied to a log line or exception name) */
	public static List<KnownError> getKnownErrors() {
		final List<KnownError> knownErrors = new ArrayList<>();

		// Bodies are HTML, so line breaks use br tags.
		final CrashDialogData oomData = new CrashDialogData("Memory Allocation Warning",
				"It looks like the Example Site Crawler failed last time it ran.<br/><br/>" +
				"This was due to lack of memory.<br/><br/>" +
				"Please see our <a href=\'" + HelpUrls.getMemoryHelpUrl() +
				"\'>User Guide</a> on how to increase memory allocation to crawl more.");

		final CrashDialogData initGcData = new CrashDialogData("Crash Warning",
				"It looks like the Example Site Crawler failed last time it ran.<br/><br/>" +
				"This was due to a known Java bug. <br/><br/>" +
				"This is an intermmitent issue that will be addressed in a future Java update. <br/><br/>" +
				"More details are available here <a href=\'https://bugs.openjdk.java.net/browse/JDK-8036927\'>JDK-8036927</a>");

		knownErrors.add(new KnownError("OutOfMemoryError", oomData));
		knownErrors.add(new KnownError("java.awt.Window.initGC", initGcData));

		return knownErrors;
	}
}
