/*
 * Forwards each SpiderUrlListener event to every registered listener. It implements the same
 * interface, so it can stand in wherever one listener is expected. Listeners are held in a
 * HashSet: a listener registered twice gets each event once, and the order of delivery is
 * unspecified.
 */
package seo.spider.results;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import seo.spider.columndata.ColumnData;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class ListenerBroadcaster implements SpiderUrlListener
{
	/**
	 * A listener that throws stops delivery to the listeners after it in the iteration.
	 */
	private final Set<SpiderUrlListener> listeners = new HashSet<>();

	public void addListener(SpiderUrlListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(SpiderUrlListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void onUrlInserted(AbstractSpiderUrl spiderURL, int firstRow, int lastRow)
	{
		listeners.forEach(listener -> listener.onUrlInserted(spiderURL, firstRow, lastRow));
	}

	@Override
	public void onUrlRemoved(AbstractSpiderUrl spiderURL, int firstRow, int lastRow)
	{
		listeners.forEach(listener -> listener.onUrlRemoved(spiderURL, firstRow, lastRow));
	}

	@Override
	public void onRefresh()
	{
		listeners.forEach(SpiderUrlListener::onRefresh);
	}

	@Override
	public void onReset()
	{
		listeners.forEach(SpiderUrlListener::onReset);
	}

	@Override
	public void onColumnsChanged(List<ColumnData> mColumns)
	{
		listeners.forEach(listener -> listener.onColumnsChanged(mColumns));
	}
}
