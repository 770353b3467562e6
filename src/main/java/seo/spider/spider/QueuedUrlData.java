/*
 * Immutable pairing of the active in-memory URL created by QueueManager.activate with the root URL
 * it was queued under, returned from popNextUrl.
 */
package seo.spider.spider;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class QueuedUrlData {

    private final MemorySpiderUrl url;
    private final String rootUrl;

    public QueuedUrlData(MemorySpiderUrl url, String rootUrl) {
        this.url = url;
        this.rootUrl = rootUrl;
    }

    public MemorySpiderUrl getUrl() {
        return url;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public String toString() {
        return "QueuedURLData [" +
                "mSpiderURL.getEncodedUrl() =" + url.getEncodedUrl() +
                ", mEncodedRootUrl=" + rootUrl +
                ']';
    }
}
