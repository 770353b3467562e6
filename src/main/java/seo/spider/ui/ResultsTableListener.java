/*
 * Passes URL list events on to the owning panel. Inserted and removed URLs go straight to its tree
 * data, and the start and end indices are ignored. A refresh event only sets needsRefresh, which
 * onTabActivated later acts on.
 */
package seo.spider.ui;

import java.util.List;

import javafx.application.Platform;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderUrlListener;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

class ResultsTableListener implements SpiderUrlListener
{
	final TreeTableResultsPanel owner;
	
	ResultsTableListener(final TreeTableResultsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onUrlInserted(final AbstractSpiderUrl url, final int start, final int end)
	{
		owner.tableData.addUrl(url);
	}
	
	@Override
	public void onUrlRemoved(final AbstractSpiderUrl url, final int start, final int end)
	{
		owner.tableData.removeUrl(url);
	}
	
	@Override
	public void onRefresh()
	{
		owner.needsRefresh = true;
	}
	
	@Override
	public void onReset()
	{
		// donothin
	}
	
	@Override
	public void onColumnsChanged(final List<ColumnData> data)
	{
		// runLater puts the column swap on the JavaFX application thread, whichever thread raised
		// the event.
		Platform.runLater(() -> owner.columnManager.showDynamicColumns(owner.findTableColumns(data)));
	}
}
