package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * Provides the text that will be shown in a node
 */
public interface NodeTextProvider
{

	/**
	 * Returns the text that should be shown in a node
	 *
	 * @param data     data associated with the node
	 * @param cache    result cache used to extract additional information associated with the provided {@code data}
	 * @param nodeSize size of the node
	 * @return the text string to show in a node
	 */
	String getText(PageData data, ResultsCache cache, int nodeSize);
}
