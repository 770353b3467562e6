/*
 * Builds a ReportGenerator for a report descriptor under the given spider configuration.
 */
package seo.spider.reports;

import seo.spider.config.SpiderConfig;

interface ReportFactory {
	ReportGenerator create(final ReportDescriptor descriptor,final SpiderConfig config);
}
