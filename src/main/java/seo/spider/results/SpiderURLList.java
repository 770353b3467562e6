/*
 * Keeps the ordered list of crawled URLs shown in a table. Each insertion first asks the
 * DisplayStrategy to update row results and then raises onUrlInserted through a
 * ListenerBroadcaster. Removals and clears raise the matching events. Most methods are
 * synchronized on this object. The broadcaster and strategy are transient, so after Java
 * deserialisation both are null and only the URL list remains.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import seo.spider.columndata.ColumnData;
import seo.spider.displaystrategy.DisplayStrategy;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Wrapper class for the URLs displayed within the table. Notifies listeners of
 * changes and takes the column information from a display strategy.
 */
public class SpiderURLList implements Serializable, Iterable<AbstractSpiderUrl>
{
	private static final long serialVersionUID = 1L;

	private transient ListenerBroadcaster broadcaster = new ListenerBroadcaster();
	
	private List<AbstractSpiderUrl> mList = new ArrayList<>();

	private transient DisplayStrategy columnStrategy;


	public SpiderURLList(DisplayStrategy strategy)
	{
		this.columnStrategy = strategy;
	}
	
	/**
	 * Returns the backing list itself without locking, so callers who change it bypass both the
	 * events and the synchronisation.
	 */
	public List<AbstractSpiderUrl> getList()
	{
		return mList;
	}

	public synchronized DisplayStrategy getColumnStrategy()
	{
		return this.columnStrategy;
	}

	public synchronized List<ColumnData> getColumns()
	{
		return this.columnStrategy.getColumns();
	}

	public synchronized LinkedHashMap<String, ColumnData> getColumnMap()
	{
		return this.columnStrategy.getColumnMap();
	}

	public synchronized void addListener(SpiderUrlListener listener)
	{
		this.broadcaster.addListener(listener);
	}

	public synchronized void removeListener(SpiderUrlListener listener)
	{
		this.broadcaster.removeListener(listener);
	}

	public synchronized void addBefore(AbstractSpiderUrl currentItem, AbstractSpiderUrl item)
	{
		// At 10000 entries or more the position lookup is skipped and the item is appended; a
		// currentItem that is absent also yields -1 and is appended.
		int currentIndex = isFull() ? -1 : mList.indexOf(currentItem);

		if (currentIndex != -1)
		{
			mList.add(currentIndex, item);
		} else
		{
			mList.add(item);
		}
		// Row results are updated before listeners learn of the insertion.
		columnStrategy.updateRowResults(item, broadcaster);

		int numberOfItems = mList.size();
		// Inserting before index 3 in a list that now holds 6 reports rows (3, 6); an append to a
		// list now of 6 reports (5, 6).
		broadcaster.onUrlInserted(item, currentIndex != -1 ? currentIndex : numberOfItems - 1, numberOfItems);
	}

	public synchronized void add(AbstractSpiderUrl item)
	{
		mList.add(item);
		columnStrategy.updateRowResults(item, broadcaster);

		int numberOfItems = mList.size();
		broadcaster.onUrlInserted(item, numberOfItems - 1, numberOfItems);
	}
	
	public synchronized void addAll(Collection<AbstractSpiderUrl> items) {
		for (AbstractSpiderUrl item : items) {
			// Each item goes through add, so listeners get one insertion event per item.
			add(item);
		}
	}

	public synchronized AbstractSpiderUrl removeByUrl(String urlString)
	{
		AbstractSpiderUrl sitem = null;
		for (int i = 0; i < mList.size(); i++)
		{
			AbstractSpiderUrl testItem = mList.get(i);
			// Matches by exact string equality and removes only the first match; when no URL
			// matches, the method returns null.
			if (testItem.getUrl().equals(urlString))
			{
				sitem = mList.remove(i);
				// Reports the removed index and the new size; removing index 2 from 5 items
				// reports (2, 4).
				broadcaster.onUrlRemoved(testItem, i, mList.size());
				break;
			}
		}

		return sitem;
	}

	public synchronized AbstractSpiderUrl remove(AbstractSpiderUrl item)
	{
		return removeByUrl(item.getUrl());
	}

	public synchronized int size()
	{
		return mList.size();
	}

	public synchronized boolean isEmpty()
	{
		return mList.isEmpty();
	}

	public synchronized AbstractSpiderUrl get(int index)
	{
		return mList.get(index);
	}

	public synchronized void clear()
	{
		mList.clear();
		// Listeners get onReset before the strategy rebuilds its columns.
		this.broadcaster.onReset();
		this.columnStrategy.refreshColumns();
	}

	public synchronized Object getColumnValue(int row, int column)
	{
		AbstractSpiderUrl giveData = get(row);
		return getValue(giveData, column);
	}

	public synchronized Object getValue(AbstractSpiderUrl row, int column)
	{
		return this.columnStrategy.getCellValue(row, column);
	}

	public synchronized void attachListeners()
	{
		this.columnStrategy.updateSummaryResults(this.broadcaster);
	}

	public synchronized void detachListeners()
	{
		this.columnStrategy.updateAfterCrawl(this.broadcaster);
	}

	public synchronized void reorderColumns()
	{
		this.columnStrategy.updateAfterPage(this.broadcaster);
		this.broadcaster.onRefresh();
	}

	public synchronized void notifyChanged()
	{
		this.broadcaster.onRefresh();
	}

	public synchronized void notifyReset()
	{
		this.broadcaster.onRefresh();
	}

	/**
	 * Unlike the methods around it, this one is not synchronized.
	 */
	public void detachFromStrategy()
	{
		this.columnStrategy.updateOnEvent(this.broadcaster);
	}

	@Override
	public String toString()
	{
		return "SpiderURLList [mList=" + mList + "]";
	}

	@Override
	public Iterator<AbstractSpiderUrl> iterator() {
		// Iteration goes through SpiderURLListIterator over this object rather than through the
		// backing list's own iterator.
		return new SpiderURLListIterator(this);
	}

	/**
	 * Once the list is this large, new items are appended instead of being
	 * inserted before their neighbour.
	 */
	private boolean isFull() {
		return mList.size() >= 10000;
	}
	
}
