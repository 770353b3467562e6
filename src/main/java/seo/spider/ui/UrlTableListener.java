package seo.spider.ui;

import java.util.List;

import javafx.application.Platform;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderUrlListener;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Passes changes of the URL list to its table tab. Rows are buffered and reach the table when the
 * tab is next active.
 */
class UrlTableListener implements SpiderUrlListener
{
	/**
	 * The tab whose pendingOps buffer and needsRefresh flag these callbacks change.
	 */
	final UrlTableTab owner;

	UrlTableListener(final UrlTableTab owner)
	{
		this.owner = owner;
	}

	@Override
	public void onUrlInserted(final AbstractSpiderUrl url, final int start, final int end)
	{
		// start and end are not used; the row is only buffered until the tab is next active.
		owner.pendingOps.add(url);
	}

	@Override
	public void onUrlRemoved(final AbstractSpiderUrl url, final int start, final int end)
	{
		// A URL that is still buffered is dropped before it reaches the table.
		owner.pendingOps.remove(url);
	}

	@Override
	public void onRefresh()
	{
		// Only raises the flag; the refresh itself happens later.
		owner.needsRefresh = true;
	}

	@Override
	public void onReset()
	{
		// A reset throws away every buffered row.
		owner.pendingOps.clear();
	}

	@Override
	public void onColumnsChanged(final List<ColumnData> data)
	{
		// Columns can only be changed on the JavaFX application thread.
		Platform.runLater(() -> owner.columnStateMgr2.showDynamicColumns(owner.findTableColumns(data)));
	}
}
