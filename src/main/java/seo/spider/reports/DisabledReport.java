/*
 * Marks a report entry as unavailable: isEnabled always returns false, and the title and
 * description pass straight through.
 */
package seo.spider.reports;

public class DisabledReport extends ReportEntry {
	public DisabledReport(String title, String description) {
		super(title, description);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

}
