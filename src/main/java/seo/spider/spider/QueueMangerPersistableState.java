package seo.spider.spider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.QueueUrl;

/**
 * The queue as older project files stored it: waiting URLs by crawl depth, and done URLs by
 * encoded URL. QueueManager.replaceMaps takes both maps back.
 */
public class QueueMangerPersistableState implements Serializable {

	/**
	 * Changing this, or renaming these fields, stops older project files from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	public Map<Integer, Map<String, QueueUrl>> mWaitingMaps = new HashMap<>();

	public Map<String, AbstractSpiderUrl> mDoneUrls = new HashMap<>();
}
