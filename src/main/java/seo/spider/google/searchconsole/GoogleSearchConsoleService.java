package seo.spider.google.searchconsole;

import com.google.api.services.webmasters.Webmasters;
import com.google.api.services.webmasters.model.SitesListResponse;
import com.google.api.services.webmasters.model.WmxSite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.searchconsole.state.GscRequestManager;
import seo.spider.google.searchconsole.state.RequestManager;
import seo.spider.google.service.AccountStore;
import seo.spider.google.service.FileAccountStore;

import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Controls authorization lifecycle for the Google Search Console API e.g. creating new spider accounts.
 *
 */
public class GoogleSearchConsoleService implements SearchConsoleAccountService {
    private static final Logger LOG = LogManager.getLogger(GoogleSearchConsoleService.class);

    /**
     * Perform data requests for search console.
     */
    private final RequestManager store;

    /**
     * Load & save the stored accounts.
     */
    private final AccountStore serviceStore;
    
    /**
     * Mark when the API is connected and authorized.
     */
    private final BooleanProperty authenticated = new SimpleBooleanProperty();
 
    /**
     * API wrapper.
     */
    private Webmasters webmasters = null;

    private String accountName = "";
    
    /**
     * Create search console service.
     */
    public GoogleSearchConsoleService(Normalizer normalizer) {
        store = GscRequestManager.create(normalizer);
        serviceStore = new FileAccountStore ("search_console");
    }

    @Override
    public String getServiceName() {
        return "Google Search Console";
    }

    /**
     * Connect to the API using the passed stored account,
     * or create a new account if none is passed.
     */
    @Override
    public void authorize(String storedAccount, Consumer<String> urlDisplayer) {
        LOG.info("Connecting to " + describeAccount(storedAccount));
        // A null stored account gives a fresh directory from the account store, which leads to a
        // new OAuth sign-in.
        webmasters = WebmastersClientFactory.createWebmasters(serviceStore.getAccountDirectory(storedAccount), urlDisplayer);

        // Sites are checked before the request manager gets the client, so an account with no
        // verified sites fails before any state changes.
        verifySites();
        store.authorize(webmasters);
        
        // A new account is always saved as "New Account" with the first verified site, in sorted
        // order, as the property.
        if (storedAccount == null) {
            accountName = "New Account";
            serviceStore.createAccount(accountName, createAccountConfig(accountName));
        }
        else {
            accountName = storedAccount;
        }

        // Setting authenticated last fires listeners only after the client, store and account name
        // are all in place.
        this.authenticated.set(true);
    }

    /**
     * Remove API access.
     */
    @Override
    public void clearAuthorization() { 
        LOG.info("Disconnecting from Google Search Console account");
        // Dropping the client makes later getVerifiedSites calls throw NullPointerException until
        // authorize runs again.
        webmasters = null;
        store.deAuthorize();    
        this.authenticated.set(false);
    }
 
    /**
     * Is this store has successfully authorised?
     */
    @Override
    public boolean isAuthorized() {
        return authenticated.get();
    }
 
    /**
     * current account name.
     */
    @Override
    public String getUserName() {
        return accountName;
    }
    
    /**
     * Rename a stored account.   
     */
    @Override
    public void switchAccount(String oldUserName, String newUserName) {
        // The in-memory name changes before the store rename, so a failing rename still leaves the
        // new name here.
        accountName = newUserName;
        serviceStore.renameAccount(oldUserName, newUserName);
    }
    
    @Override
    public AccountStore getAccountStore() {
        return serviceStore;
    }
 
    /**
     * Get the currently selected Google Search Console account.
     */
    @Override
    public GSCAccountConfig getAccountConfig() {
        GSCAccountConfig config = new GSCAccountConfig();
            
        // When not authorized an empty config is returned instead of loading from the store.
        if (isAuthorized()) {               
            config = (GSCAccountConfig) serviceStore.loadAccount(getUserName());
        }
        return config;
    }   
    
 
    /**
     * The authorization state.
     */
    public ReadOnlyBooleanProperty authenticatedProperty() {
        return authenticated;
    }
    
    /**
     * Get the request manager.
     */
    public RequestManager getAccountStore2() {
        return store;
    }
    
 
    /**
     * get list of verified sites for this account.
     */
    @Override
    public List<String> getVerifiedSites() {
        List<String> sites = new ArrayList<>();

        try {
            // A null client, before authorize or after clearAuthorization, throws
            // NullPointerException here instead of the logged IOException.
            SitesListResponse response = webmasters.sites().list().execute();

            List<WmxSite> availableSites = response.getSiteEntry();

            // need to check that list isn't null
            if (availableSites != null) {
                for (WmxSite site : availableSites) {            
                    // Every permission level except siteUnverifiedUser counts as verified.
                    if (!"siteUnverifiedUser".equals(site.getPermissionLevel())) {
                        sites.add(site.getSiteUrl());
                    }
                }
            }
        } catch (IOException e) {
            // A failed request is logged and treated as an empty list, so authorize then reports
            // no verified properties.
            LOG.warn("Failed to get verified sites " + e, e);
        }

        // Sorting makes the first site, used as the default property for new accounts,
        // alphabetical and stable.
        Collections.sort(sites);

        return sites;
    } 

    /**
     * describe the passed account, which could be null meaning a new account is
     * about to created.
     */
    private String describeAccount(String storedAccount) {
        return storedAccount == null ? "New Google Search Console Account" : "Existing Google Search Console Account " +  storedAccount;
    }


    /**
     * throw if user has no available user-verified sites
     */
    private void verifySites() {
        try {
            // verifySites makes one API request and createAccountConfig makes another, so both see
            // separate results.
            if (getVerifiedSites().isEmpty()) {
                throw new IOException("Google account has no verified Search Console properties configured.");
            }
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }
    
    private GSCAccountConfig createAccountConfig(String userName) {
        String siteUrl = "";
        
        List<String> sites = getVerifiedSites();

        if(!sites.isEmpty()) siteUrl = sites.get(0);
        
        return new GSCAccountConfig(userName, siteUrl);
    }

    /**
     * Rethrow a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
