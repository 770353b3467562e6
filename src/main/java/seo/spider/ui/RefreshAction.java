package seo.spider.ui;

public class RefreshAction implements Refreshable
{
	/** Target to be refreshed. */
	TabController refresher;
	
	/** Export model to be cleared. */
	ExportModel viewPanel;
	
	public RefreshAction(final TabController refresher, final ExportModel viewPanel)
	{
		this.refresher = refresher;
		this.viewPanel = viewPanel;
	}
	
	@Override
	public void refresh()
	{
		// The target is reloaded first and then the export selection is cleared, so no stale row
		// stays selected.
		refresher.refreshOverview();
		viewPanel.clearViews();
	}
}
