/*
 * Runs a subclass's fetch and, for https URLs only, retries it once after recognised TLS failures,
 * choosing the workaround from the exception text. Two retries set the JVM-wide https.protocols
 * system property for the retry and blank it afterwards. The other two add the host to
 * HttpConnector's socket factory, where it stays for the rest of the process. Other failures, and
 * any failure of the retry itself, reach the caller.
 */
package seo.spider.net;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.utils.urlutil.URLFactory;

public abstract class RetryingFetcher {
	private static final Logger logger = LogManager.getLogger(RetryingFetcher.class.getName());

	protected abstract void fetch() throws IOException;

	/**
	 * seo is the URL string. Failures on plain http URLs are rethrown unchanged, with no retry.
	 */
	public void fetchWithRetry(final String seo) throws IOException {
		try {
			try {
				fetch();
			} catch (IOException ioe) {
				if (UrlNormalizer.isHttps(seo)) {
					handleSslFailure(seo, ioe);
				} else {
					throw ioe;
				}
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	private void handleSslFailure(String seo, IOException ioe) throws IOException {
		// bad_record_mac and Connection reset are tested before every other message and take the
		// SSLv3 retry.
		if (!ioe.toString().contains("bad_record_mac") && !ioe.toString().contains("Connection reset"))
		{
			if (ioe.toString().contains("Received fatal alert: unexpected_message") || ioe.toString().contains("Received fatal alert: close_notify") || ioe.toString().contains("protocol_version"))
			{
				logger.info("Will retry " + seo + ", using TLSv1.");
				System.setProperty("https.protocols", "TLSv1");
				// The cleanup sets the property to an empty string rather than removing it, and
				// runs whether the retry succeeds or fails.
				runWithCleanup(() -> { System.setProperty("https.protocols", ""); });
			}
			else if (ioe.toString().contains("unrecognized_name"))
			{
				logger.info("Got 'unrecognised_name' from " + seo + ", adding to list of servers that can't handle the SNI TLS extension and retrying.");
				HttpConnector.addSniUnsupportedHost(URLFactory.createURL(seo).getHost());
				// There is no cleanup here, so the host keeps skipping SNI for every later socket
				// made by the layered path.
				fetch();
			}
			else if (ioe.toString().contains("Could not generate DH keypair"))  {
				logger.info("Got 'Could not generate DH keypair' from " + seo + ", will try without Diffie Hellman.");
				HttpConnector.addNonDhHost(URLFactory.createURL(seo).getHost());
				fetch();
			} else {
				throw ioe;
			}
		} else {
			logger.info("Looks like we hit a SSLv3 only web server when requesting " + seo + ", retrying with SSLv3 workaround enabled.");
			System.setProperty("https.protocols", "SSLv3");
			runWithCleanup(() -> {System.setProperty("https.protocols", ""); });
		}
	}

	/**
	 * Exceptions from the retry are rethrown unchanged, and finally runs the cleanup either way.
	 */
	private void runWithCleanup(CleanupAction cleanupAction) throws IOException {
		try {
			fetch();
		} catch (Exception e) {
			throw e;
		} finally {
			cleanupAction.perform();
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
