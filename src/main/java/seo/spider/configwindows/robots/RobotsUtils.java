/*
 * Helpers for the custom robots dialogs: building buttons, reducing a typed URL to its site root,
 * and downloading a site's robots.txt off the JavaFX thread. toUrl returns an empty Optional
 * instead of throwing, so callers branch on presence. downloadRobotsAsync runs the fetch on a
 * separate named thread and reports through one of two callbacks.
 */
package seo.spider.configwindows.robots;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.robots.FetchResponse;
import seo.spider.robots.RobotsTxt;
import seo.spider.spider.HstsPolicyFactory;
import seo.spider.url.UrlProcessor;

import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.urlutil.URLFactory;

class RobotsUtils {

    private static final Logger LOGGER = LogManager.getLogger(RobotsUtils.class);

    private RobotsUtils() {
        // Hide constructor in utility class.
    }

    static Button createButton(String text, EventHandler<ActionEvent> action) {
        Button button = new Button(text);
        button.setOnAction(action);
        return button;
    }

    /**
     * Sanitizes the text as a standard-mode URL, passing defaultPort to sanitizeUrl, then rebuilds
     * it from protocol, host and port with an empty file part, so any path or query is dropped.
     * Malformed input is logged and yields an empty Optional.
     */
    static Optional<URL> toUrl(String urlString, int defaultPort) {
        URL url = null;

        try {
            URL tmpUrl = URLFactory.createURL(UrlProcessor.sanitizeUrl(urlString, CrawlerMode.STANDARD, defaultPort));
            url = URLFactory.createURL(tmpUrl.getProtocol(), tmpUrl.getHost(), tmpUrl.getPort(), "");

        } catch (MalformedURLException e) {
            url = null;
            LOGGER.warn("MalformedURL trying to create a url from \"" + urlString + "\": " + e, e);
        }

        return Optional.ofNullable(url);
    }

    static void downloadRobotsAsync(URL url, SpiderConfig config, BiConsumer<URL, String> onSuccess, BiConsumer<URL,
            String> onFailure) {
        // Both callbacks run on this downloader thread, not the JavaFX thread.
        Executors.newSingleThreadExecutor(new NamedThreadFactory("CustomRobotsDownloader")).execute(() -> {
            downloadRobots(url, config, onSuccess, onFailure);
        });
    }

    private static void downloadRobots(URL urlToDownload, SpiderConfig config, BiConsumer<URL, String> onSuccess,
                                       BiConsumer<URL, String> onFailure) {
        LOGGER.info("Downloading robots for: " + urlToDownload);
        // The HSTS policy is built from the same config as the fetch.
        FetchResponse robots = RobotsTxt.fetch(urlToDownload, config, HstsPolicyFactory.createHstsPolicy(config));
        if (ResponseCodes.isSuccess(robots.getStatusCode())) {
            // Success reports the final URL from the fetch response, which may differ from the
            // requested one, together with the body.
            onSuccess.accept(robots.getFinalUrl(), robots.getBody());
        } else {
            // A status code of 0 gets no prefix. Example: 404 gives "404 " followed by the
            // message, while 0 gives the message alone.
            String status = robots.getStatusCode() == 0 ? "" : Integer.toString(robots.getStatusCode()) + " ";
            String error = status + robots.getMessage();
            // Failure reports the originally requested URL, not a final one.
            onFailure.accept(urlToDownload, UiStrings.customRobotsErrorDialogDownloadFailed(
                    urlToDownload.toString(), error));
        }
    }
}
