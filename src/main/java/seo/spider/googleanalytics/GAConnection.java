/*
 * Holds the Google Analytics session. authorize builds the API client, loads the account hierarchy
 * and segments, hands the client to the request manager, and stores or updates the persisted
 * account config before raising the observable connected flag. clearAuthorization drops the
 * client, clears the request manager's data and lowers the flag. Account configs live in a
 * file-backed store, which getAccountConfig reads and switchAccount renames.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.Segments;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.service.AccountStore;
import seo.spider.google.service.FileAccountStore;
import seo.spider.googleanalytics.requestmgr.GaRequestMgrEvents;
import seo.spider.googleanalytics.requestmgr.GaRequestManager;

import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Connects and disconnects from GA.
 *
 */
public class GAConnection implements GAAccountSource {

    private static final Logger LOG = LogManager.getLogger(GAConnection.class);

    private final GaRequestMgrEvents requestManager;
    private final AccountStore googleService;
    /**
     * GAIntegration listens to this flag and starts or stops the service lifecycle on each change,
     * so it may be set true only after a connection is fully ready.
     */
    private final BooleanProperty connected = new SimpleBooleanProperty();
    private String accountName = "";
    private Analytics analytics = null;
    /**
     * Summaries and segments are filled by authorize and are not reset by clearAuthorization, so
     * after a disconnect they still hold the last fetched values.
     */
    private AccountSummaries accountSummaries = null;
    private Segments segments = null;

    public GAConnection(Normalizer normalizer) {
        requestManager = GaRequestManager.create(normalizer);
        googleService = new FileAccountStore("analytics");
    }

    @Override
    public String getServiceName() {
        return "Google Analytics";
    }

    @Override
    @SneakyThrows
    public void authorize(String oldAccountName, Consumer<String> clearCache) {
        LOG.info("Connecting to " + describeAccount(oldAccountName));
        
        try {
            analytics = AnalyticsFactory.createAnalytics(googleService.getAccountDirectory(oldAccountName), clearCache);

            accountSummaries = analytics.management().accountSummaries().list().execute();
            segments = analytics.management().segments().list().execute();            
            // Runs before the client reaches the request manager and before anything is persisted,
            // so a Google account with no Analytics accounts leaves no stored config.
            checkAccountsExist();
            requestManager.setAnalytics(analytics);

            //If the user is new, persist their account info 
            if (oldAccountName == null) {
                // The account is stored under the username reported by the summaries.
                accountName = accountSummaries.getUsername();
                googleService.createAccount(accountName, buildAccountConfig(accountSummaries, segments));
            } else {
                accountName = oldAccountName;
                applyWebsiteUrl(oldAccountName); //fill in a missing website URL
            }

            // Set last, so the listener only ever sees a connection whose client, data and config
            // are all in place.
            connected.set(true);
            LOG.info("Connected to GA account " + accountName);
        } catch (Exception e) {
            //Clean up the partial connection before rethrowing.
            LOG.warn("Failed to connect, cleaning up " + e, e);
            // A failure to disconnect is only logged, so the original exception is the one
            // rethrown.
            disconnectQuietly();
            throw e;
        }
    }

    @Override
    public void clearAuthorization() {        
        LOG.info("Disconnecting from GA account");
        analytics = null;
        requestManager.clearGaData();
        connected.set(false);
    }

    @Override
    public boolean isAuthorized() {
        return connected.get();
    }

    @Override
    public String getUserName() {
        return accountName;
    }

    @Override
    public void switchAccount(String oldAccountName, String accountName) {
        // The in-memory name changes before the stored account is renamed, so later
        // getAccountConfig calls load the config under the new name.
        this.accountName = accountName;
        googleService.renameAccount(oldAccountName, accountName);
    }

    @Override
    public AccountStore getAccountStore() {
        return googleService;
    }

    @Override
    public AccountSummaries getAccountSummaries() {
        return accountSummaries;
    }

    @Override
    public Segments getSegments() {
        return segments;
    }

    @Override
    public GAAccountConfig getAccountConfig() {
        // When not authorised, a default GAAccountConfig is returned without touching the store.
        GAAccountConfig config = new GAAccountConfig();

        if (isAuthorized()) {
            config = (GAAccountConfig) googleService.loadAccount(getUserName());
        }
        return config;
    }

    public ReadOnlyBooleanProperty connectedProperty() {
        return connected;
    }

    public GaRequestMgrEvents getRequestManager() {
        return requestManager;
    }

    private String describeAccount(String accountName) {
        return accountName == null ? "new GA account" : "existing GA account " + accountName;
    }

    @SneakyThrows
    private void checkAccountsExist() {
        if (accountSummaries == null || accountSummaries.getItems().isEmpty()) {
            throw new IOException("Google account has no Google Analytics accounts configured.");
        }
    }

    private void disconnectQuietly() {
        try {
            clearAuthorization();
        } catch (Exception e) {
            LOG.warn("Failed to disconnect, ignoring " + e);
        }
    }

    /**
     * Takes the first entry at each level of the hierarchy, and a missing level leaves its fields
     * and those below it as empty strings. Example: with accounts A and B, where A's first
     * property P has profiles X and Y, and segments S and T, the config holds A, P, X with X's id,
     * S with its id, and P's website URL.
     */
    private static GAAccountConfig buildAccountConfig(AccountSummaries accountSummaries, Segments segments) {
        String name = "";
        String accountName = "";
        String propertyName = "";
        String profileName = "";
        String profileId = "";
        String segmentName = "";
        String segementId = "";
        String websiteUrl = "";

        if (accountSummaries != null) {
            name = accountSummaries.getUsername();

            AccountSummary summary = null;
            List<AccountSummary> accountItems = accountSummaries.getItems();
            if (accountItems != null && !accountItems.isEmpty()) {
                summary = accountItems.get(0);
                accountName = summary.getName();
            }

            WebPropertySummary webProperty = null;
            if (null != summary) {
                List<WebPropertySummary> webProerties = summary.getWebProperties();
                if (null != webProerties && !webProerties.isEmpty()) {                    
                    webProperty = webProerties.get(0);
                    propertyName = webProperty.getName();
                    websiteUrl = webProperty.getWebsiteUrl();
                }                   
            } 
            
            ProfileSummary profile = null;
            if (webProperty != null ) {
                List<ProfileSummary> profiles = webProperty.getProfiles();
                if (null != profiles && !profiles.isEmpty()) {
                    profile = profiles.get(0);
                    profileName = profile.getName();  
                    profileId = profile.getId();
                }         
            }            
            // Segments do not depend on the hierarchy, so the first segment is taken even when no
            // account, property or profile was found.
            if (segments != null) {
                List<Segment> segmentsList = segments.getItems();
                if (segmentsList != null && !segmentsList.isEmpty()) {
                    Segment segment = segmentsList.get(0);
                    segmentName = segment.getName();
                    segementId = segment.getSegmentId();
                }
            }
        }

        return new GAAccountConfig(name, accountName, propertyName, profileName, profileId, segmentName, segementId, websiteUrl);
    }
    
    //Fills in the website URL of a persisted config that has none
    private void applyWebsiteUrl(String oldAccountName) {
        // Looks up the stored account and property by name in the freshly fetched summaries. If
        // either name is missing, Optional.get throws NoSuchElementException, and authorize turns
        // that into a disconnect and rethrow.
        GAAccountConfig config = (GAAccountConfig) googleService.loadAccount(oldAccountName);
        if (config.getWebsiteUrl().isEmpty()) {
            WebPropertySummary webProperty = accountSummaries.getItems().stream().filter(s -> s.getName().equals(config.getAccount())).findFirst().get().getWebProperties()
                    .stream().filter(p -> p.getName().equals(config.getProperty())).findFirst().get();
            // Every other field is copied unchanged; only the website URL comes from the matched
            // web property.
            GAAccountConfig upgradedConfig = new GAAccountConfig(config.getAccountUserName(), config.getAccount(), config.getProperty(), config.getProfile(), config.getProfileId(),
                    config.getSegment(), config.getSegmentId(), webProperty.getWebsiteUrl());
            googleService.saveAccount(upgradedConfig);
        }
    }
}
