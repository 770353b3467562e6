/*
 * Adapts a GAConnection to the crawler's API source contract. Account and authorisation calls are
 * forwarded to the connection, and data calls go to the request manager the connection owns.
 * fetch, reset and refresh are skipped while the crawl's sort store exists but is closed, whereas
 * cancel and clear always reach the request manager. The connection's connected flag drives the
 * service lifecycle.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.Segments;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;

import seo.spider.config.SpiderConfig;
import seo.spider.google.service.AccountStore;
import seo.spider.google.service.ServiceLifecycle;
import seo.spider.googleanalytics.requestmgr.GaRequestMgrEvents;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

/**
 * Integration with Google Analytics.
 *
 */
public class GAIntegration extends AbstractGAIntegration {

    private final GaRequestMgrEvents requestManager;

    private final ResultsManager resultsManager;

    private SpiderConfig spiderConfig;
    
    private final GAConnection connection;

    public GAIntegration(SpiderConfig spiderConfig, ServiceLifecycle serviceLifecycle, ResultsManager resultsManager) {
        this.connection = new GAConnection(resultsManager.getStorageFactory().getNormalizer());
        // Starts the service lifecycle when the connection becomes connected and stops it when it
        // disconnects. A JavaFX ChangeListener fires only when the value actually changes.
        this.connection.connectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                serviceLifecycle.start();
            } else {
                serviceLifecycle.stop();
            }
        });
        // Taken from the connection, so the request manager that authorize and clearAuthorization
        // update is the same one that serves fetch and refresh.
        requestManager = connection.getRequestManager();
        this.spiderConfig = spiderConfig;
        this.resultsManager = resultsManager;
    }
    
    @Override
    public void setRequestObserver(AnalyticsRequestObserver requestObserver) {
        requestManager.setListener(requestObserver); 
    }
    
    @Override
    public void authorize(String oldAccountName, Consumer<String> resetSpiderCallback) {
        connection.authorize(oldAccountName, resetSpiderCallback);
    }

    @Override
    public void clearAuthorization() {
        connection.clearAuthorization();
    }

    @Override
    public boolean isAuthorized() {
        return connection.isAuthorized();
    }

    @Override
    public String getUserName() {
        return connection.getUserName();
    }

    @Override
    public void switchAccount(String oldAccountName, String accountName) {
        connection.switchAccount(oldAccountName, accountName);
    }

    @Override
    public AccountStore getAccountStore() {
        return connection.getAccountStore();
    }

    @Override
    public GAAccountConfig getAccountConfig() {
        return connection.getAccountConfig();
    }

    @Override
    public AccountSummaries getAccountSummaries() {
        return connection.getAccountSummaries();
    }

    @Override
    public Segments getSegments() {
        return connection.getSegments();
    }
  
    @Override
    public void fetch(List<String> pageUrls) {
        if (!isUnavailable()) {
            // The account config is reloaded from the store on every call, so an account change
            // applies to the next fetch.
            requestManager.startRequesting(getAccountConfig(), spiderConfig.getGAConfig(), pageUrls);
        }        
    }
    
    @Override
    public void reset() {
        if (!isUnavailable()) {
            requestManager.pauseGetData(); 
        }
    }
    
    @Override
    public void refresh(List<String> pageCandidateUrlsMatches) {
        if (!isUnavailable()) {
            requestManager.resumeRequesting(getAccountConfig(), spiderConfig.getGAConfig(), pageCandidateUrlsMatches);
        }
    }
    
    @Override
    public void cancel() {
        requestManager.spiderComplete();
    }
    
    @Override
    public void clear() {
        requestManager.deAuthorize();
    }
    
    @Override
    public boolean isConnected() {
        // Reports whether the request manager is waiting for a response, not whether an account is
        // authorised.
        return requestManager.isAwaitingResponse();
    }
        
    @Override
    boolean isUnavailable() {
        // Example: an open sort store gives false and a closed one gives true.
        SpiderResultsBundle crawlData = resultsManager.getCrawlData();
        // without a sort store the API is requested
        return crawlData.sortStore != null && !crawlData.sortStore.isOpen();
    }

    /**
     * Sets the JVM-wide JSSE properties that disallow unsafe TLS renegotiation and server
     * certificate changes during renegotiation.
     */
    public static void configureSsl() {
        System.setProperty("sun.security.ssl.allowUnsafeRenegotiation", "false");
        System.setProperty("jdk.tls.allowUnsafeServerCertChange", "false");
    }

}
