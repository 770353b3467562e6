package seo.spider.ui;

import uk.co.mivotor.utils.utils.Progress;

/**
 * Progress of work on URLs the user selected, such as removing or re-spidering them.
 */
public interface SelectionListener
{
	/**
	 * Each call carries the progress so far of the work on the selection.
	 */
	void onSelectionProgress(Progress progress);
}
