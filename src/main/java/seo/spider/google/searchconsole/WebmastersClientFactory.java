/*
 * Builds an authorized Webmasters client for one stored account. It opens a trusted HTTP
 * transport, runs OAuth with the bundled client secrets and a read-only scope, and rejects a
 * credential that has no access token. Checked IOException and GeneralSecurityException failures
 * are rethrown unchecked.
 */
package seo.spider.google.searchconsole;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.webmasters.Webmasters;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.service.GoogleOAuthAuthorizer;

/**
 * Handles OAuth authorization for Webmaster API, creating a Webmasters client.
 */
public class WebmastersClientFactory {
    private final static Logger logger = LogManager.getLogger(WebmastersClientFactory.class);
    
    /**
     * Resource holding the client secrets that identify this application.
     */
    private final static String CLIENT_SECRET = "/search_console_client_secrets.json";

    // Only need readonly scope for getting GSC report data 
    private final static String WMX_ScopeReadOnly = "https://www.googleapis.com/auth/webmasters.readonly";

    /**
     * Only static members are used, so instances are not allowed.
     */
    private WebmastersClientFactory() {}
    
    /**
     * Provide connection to Webmaster API for the passed spider account.
     */
    public static Webmasters createWebmasters(File accountDirectory, 
                                              Consumer<String> urlDisplayer) {
        try {
            // The same transport serves both the authorizer and the built client.
            final NetHttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();

            final GoogleOAuthAuthorizer authoriser = new GoogleOAuthAuthorizer(httpTransport, CLIENT_SECRET, WMX_ScopeReadOnly);

            logger.info("Trying to authorise, this will open a browser if this is a new user");
            final Credential credential = authoriser.authorize2(accountDirectory, urlDisplayer);

            logger.info("authoriser.connect finished");

            // A credential without an access token cannot sign requests, so it fails here rather
            // than on the first API call.
            if(credential.getAccessToken() == null) {
                logger.error("Invalid token " + accountDirectory);
                throw new IOException("Invalid token.\nPlease delete account and try to connect again.");
            }

            return new Webmasters.Builder(httpTransport, JacksonFactory.getDefaultInstance(), credential)
                            .setRootUrl(System.getProperty("google.searchconsole.host", "https://www.googleapis.com") + "/")
                            .setApplicationName("ExampleVendor.SEOSpider")
                            .build();

        } catch (IOException e) {
            throw rethrowUnchecked(e);
        } catch (GeneralSecurityException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Rethrow a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original checked exception is thrown unchanged.
        // The return type exists only so callers can write "throw rethrowUnchecked(e)".
        throw (T) thrown;
    }
}
