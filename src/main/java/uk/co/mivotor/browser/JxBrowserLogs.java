/*
 * Static helpers that turn JxBrowser network-event parameter objects into single readable strings
 * for logging, plus two request-header edits and a factory for Browser instances that get their
 * own temporary data directory. Every describe method returns null for null input. Most of them
 * start with the type name and the shared url, method and requestId fields from
 * appendRequestParams, then add their own fields. Nested values such as headers and NetError are
 * rendered by the other describe methods. The class keeps no state and can't be instantiated.
 */
package uk.co.mivotor.browser;

import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeSendProxyHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.DataReceivedParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.HttpHeadersEx;
import com.teamdev.jxbrowser.chromium.PACScriptErrorParams;
import com.teamdev.jxbrowser.chromium.RequestCompletedParams;
import com.teamdev.jxbrowser.chromium.RequestParams;
import com.teamdev.jxbrowser.chromium.ResourceParams;
import com.teamdev.jxbrowser.chromium.ResponseStartedParams;
import com.teamdev.jxbrowser.chromium.SendHeadersParams;
import com.teamdev.jxbrowser.chromium.events.NetError;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

/**
 * String describe/serialise methods for JxBrowser objects.
 */
public class JxBrowserLogs {
	private static final Logger logger = LogManager.getLogger(JxBrowserLogs.class);

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private JxBrowserLogs() {};

	/**
	 * Null in, null out; callers that concatenate the result get the text "null" rather than an
	 * exception.
	 */
	public static String describeNetError(NetError netError) {
		String out = null;
		if (netError != null) {
			out = "NetError[mName=" + netError.name() + ", mErrorCode=" + netError.getErrorCode() + "]";
		}
		return out;
	}

	/**
	 * After the shared request fields, adds the response code, the status and the nested NetError
	 * description.
	 */
	public static String describeRequestCompleted(RequestCompletedParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("RequestCompletedParams[");
			appendRequestParams(b, params);
			b.append(", responseCode=" + params.getResponseCode());
			b.append(", status=" + params.getStatus());
			b.append(", errorCode=" + describeNetError(params.getErrorCode()));
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	/**
	 * Each header value gets its own line, so a header with two values gives two "Name: value"
	 * lines; an empty header map yields "HttpHeaders[", one line break, then "]".
	 */
	public static String describeHeaders(HttpHeadersEx hex) {
		String out = null;
		if (hex != null) {
			StringBuilder b =  new StringBuilder();
			b.append("HttpHeaders[");

			for(Map.Entry<String,List<String>> e : hex.getHeaders().entrySet()) {
				for(String v : e.getValue()) {
					b.append(System.lineSeparator());
					b.append(e.getKey())
							.append(": ")
							.append(v);
				}
			}
			// Puts the closing bracket on its own line after the last header.
			b.append(System.lineSeparator()); // final new line
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	/**
	 * Adds the status line, then the full multi-line header dump.
	 */
	public static String describeHeadersReceived(HeadersReceivedParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("HeadersReceivedParams[");
			appendRequestParams(b, params);
			b.append(", statsLine=" + params.getStatusLine());
			b.append(", headers=" + describeHeaders(params.getHeadersEx()));
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describeDataReceived(DataReceivedParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("DataReceivedParams[");
			appendRequestParams(b, params);
			b.append(", charset=").append(params.getCharset());
			b.append(", mimeType=").append(params.getMimeType());
			b.append(", data=").append(params.getData());
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describeResponseStarted(ResponseStartedParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("ResponseStartedParams[");
			appendRequestParams(b, params);
			b.append(", responseCode=" + params.getResponseCode());
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describeBeforeSendHeaders(BeforeSendHeadersParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("BeforeSendHeadersParams[");
			appendRequestParams(b, params);
			b.append(", headers=" + describeHeaders(params.getHeadersEx()));
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describeBeforeRedirect(BeforeRedirectParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("BeforeRedirectParams[");
			appendRequestParams(b, params);
			b.append(", newUrl=" + params.getNewURL());
			b.append(", headers=" + params.getResponseCode());
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	/**
	 * Writes the URL and method directly rather than through appendRequestParams, then adds the
	 * resource type; no request id is printed.
	 */
	public static String describeResource(ResourceParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("ResourceParams[");
			b.append("url=" +params.getURL());
			b.append(", method=" +params.getMethod());
			b.append(", resourceType=" +params.getResourceType());
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describeBeforeUrlRequest(BeforeURLRequestParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("BeforeURLRequestParams[");
			appendRequestParams(b, params);
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	/**
	 * The proxy details (bypass, PAC script use, proxy type and server address) come before the
	 * header dump.
	 */
	public static String describeBeforeSendProxyHeaders(BeforeSendProxyHeadersParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("BeforeSendProxyHeadersParams[");
			appendRequestParams(b, params);
			b.append(", didBypassProxy=" + params.didBypassProxy());
			b.append(", didUsePacScript=" + params.didUsePacScript());
			b.append(", getProxyType=" + params.getProxyType());
			b.append(", getProxyServerAddress=" + params.getProxyServerAddress());
			b.append(", headers=" + describeHeaders(params.getHeadersEx()));
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describeRequest(RequestParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("RequestParams[");
			appendRequestParams(b, params);
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describeSendHeaders(SendHeadersParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("SendHeadersParams[");
			appendRequestParams(b, params);
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	public static String describePacScriptError(PACScriptErrorParams params) {
		String out = null;
		if (params != null) {
			StringBuilder b =  new StringBuilder();
			b.append("BeforeSendProxyHeadersParams[");
			b.append(", lineNumber=" + params.getLineNumber());
			b.append(", errorText=" + params.getErrorText());
			b.append("]");
			out = b.toString();
		}
		return out;
	}

	/**
	 * Deletes every existing header whose name matches key ignoring case before setting it, so
	 * setting "User-Agent" doesn't leave an old "user-agent" beside the new value.
	 */
	public static void setHeader2(BeforeSendHeadersParams params, String key, String value) {
		removeHeaderIgnoreCase(key, params);
		params.getHeadersEx().setHeader(key, value);
	}

	/**
	 * Header names are compared case-insensitively; key must be non-null because equalsIgnoreCase
	 * is called on it.
	 */
	public static void removeHeaderIgnoreCase(String key, BeforeSendHeadersParams params) {
		for(String name : params.getHeadersEx().getHeaders().keySet()) {
			if(key.equalsIgnoreCase(name)) {
				params.getHeadersEx().removeHeader(name);
			}
		}
	}

	/**
	 * Adds the prefix "jxbrowser-" to the name and roots a BrowserContext at a fresh temp
	 * directory; if that directory can't be created, so the path is empty, it falls back to
	 * Browser's no-argument constructor.
	 */
	public static Browser createBrowser(String tempDirName) {
		String dataDir = createDataDir("jxbrowser-" + tempDirName);
		Browser browser;
		if (dataDir.isEmpty()) {
			browser = new Browser();
		} else {
			browser = new Browser(new BrowserContext(new BrowserContextParams(dataDir)));
		}
		return browser;
	}

	/**
	 * Shared leading fields for the RequestParams-based descriptions; the caller writes the
	 * opening bracket and any trailing fields.
	 */
	private static void appendRequestParams(final StringBuilder b, final RequestParams params) {
		b.append("url=" +params.getURL());
		b.append(", method=" +params.getMethod());
		b.append(", requestId=" +params.getRequestId());
	}

	/**
	 * Returns the created temp directory path, or an empty string after logging a warning on
	 * IOException; createBrowser reads the empty string as "use defaults".
	 */
	private static String createDataDir(String dirName) {
		String dataDir = "";
		try {
			// Create a dir to cache browsing states
			dataDir = SFFileUtils.createTempDirectory(dirName).toString();
		} catch (IOException ex) {
			logger.warn("Failed to create JxBrowser temp dir for " + dirName + " " + ex, ex);
		}
		logger.debug("AuthBrowser dataDir set as: " + dataDir);
		return dataDir;
	}

}
