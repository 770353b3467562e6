/*
 * Builds an authorised Analytics client. It opens a trusted HTTP transport, runs the OAuth flow
 * with read-only Analytics scope against the given token directory, and rejects a credential that
 * has no access token.
 */
package seo.spider.googleanalytics;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.analytics.Analytics;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.service.GoogleOAuthAuthorizer;

public class AnalyticsFactory {

    private final static Logger LOG = LogManager.getLogger(AnalyticsFactory.class);

    private AnalyticsFactory() {

    }

    /**
     * SneakyThrows lets checked exceptions out without a throws clause, including those from
     * transport setup and authorisation and the IOException below.
     */
    @SneakyThrows
    public static Analytics createAnalytics(File tokenRepository, Consumer<String> resetSpiderCallback) {
        NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
        GoogleOAuthAuthorizer authoriser = new GoogleOAuthAuthorizer(transport, "/ga_client_secrets.json", "https://www.googleapis.com/auth/analytics.readonly");

        LOG.info("Trying to authorise, this will open a browser if this is a new user");
        Credential credential = authoriser.authorize2(tokenRepository, resetSpiderCallback);

        LOG.info("authoriser.connect finished");
        if (credential.getAccessToken() == null) {
            LOG.error("Invalid token " + tokenRepository);
            throw new IOException("Invalid token.\nPlease delete account and try to connect again.");
        }
        // The google.analytics.host system property can override the host, and a slash is always
        // appended, so the default root is the googleapis host followed by a slash.
        return new Analytics.Builder(transport, JacksonFactory.getDefaultInstance(), credential)
                .setRootUrl(System.getProperty("google.analytics.host", "https://www.googleapis.com") + "/")
                .setApplicationName("ExampleCo.WebCrawler").build();
    }
}
