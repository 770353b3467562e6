/*
 * Serializable holder of a map from string keys to SpiderURLList, plus a total count, exposed as
 * public fields with no behaviour.
 */
package seo.spider.seoelements;

import java.io.Serializable;
import java.util.HashMap;

import seo.spider.results.SpiderURLList;

import uk.co.mivotor.utils.utils.DontObfuscate;

@Deprecated
@DontObfuscate
public class CustomSEOElementPersistableState implements Serializable {

	private static final long serialVersionUID = 1L;

	public HashMap<String, SpiderURLList> mMap;
	public int mAllCount;

}
