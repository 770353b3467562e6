/*
 * Lists the two processing modes, IMPORT and CRAWL.
 */
package seo.spider.results;

public enum ProcessMode
{
	IMPORT, CRAWL
}
