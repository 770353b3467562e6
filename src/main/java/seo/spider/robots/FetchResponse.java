package seo.spider.robots;

import java.net.URL;

/**
 * Outcome of fetching a robots.txt file: the status (0 when no HTTP response came back), its
 * message, the final URL after any redirects, and the body, empty unless the file was found.
 */
public class FetchResponse
{
    private final int statusCode;
    private final String message;
    private final URL finalUrl;
    private final String body;

    public FetchResponse(int statusCode, String message, URL finalUrl, String body)
    {
        this.statusCode = statusCode;
        this.message = message;
        this.finalUrl = finalUrl;
        this.body = body;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public String getMessage()
    {
        return message;
    }

    public URL getFinalUrl()
    {
        return finalUrl;
    }

    public String getBody()
    {
        return body;
    }

    @Override
    public String toString()
    {
        // The body is left out, since it can hold the whole file.
        return "FetchResponse [statusCode=" + statusCode + ", message=" + message + ", finalUrl=" + finalUrl + "]";
    }
}
