/*
 * Marks a report entry as available: isEnabled always returns true, and the title and description
 * go to the superclass.
 */
package seo.spider.reports;

public class EnabledReport extends ReportEntry {
	public EnabledReport(String title, String description) {
		super(title, description);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
