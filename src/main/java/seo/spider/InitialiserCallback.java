/*
 * Receives progress messages and a completion signal from BrowserInitialiser.
 */
package seo.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface InitialiserCallback
	{
	void onProgress( Progress progress );

	void onComplete();
	}
