/*
 * Pairs a url with the response code and message later set for it. Until setResponse is called,
 * the code is 0 and the message is empty. toString prints all three values.
 */
package seo.spider.spider.pagerenderer;

/**
 * Response code and message recorded for a url loaded by a browser.
 */
public class BrowserUrlData {

    private final String url;
    private int responseCode = 0;
    private String responseMessage = "";

    public BrowserUrlData(String url) {
        this.url = url;
    }

    public void setResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        return "BrowserUrlData [mUrl=" + url + ", mResponseCode=" + responseCode + ", mResponseMessage=" + responseMessage + "]";
    }
}
