package seo.spider.google.searchconsole;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;

import seo.spider.config.SpiderConfig;
import seo.spider.google.searchconsole.state.RequestManager;
import seo.spider.google.service.AccountStore;
import seo.spider.google.service.ServiceLifecycle;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

/**
 * Provide Search Console access via API
 *
 */
public class SearchConsoleModule extends AbstractSearchConsoleModule {
  
    /**
     * Perform data requests for search console.
     */
    private final RequestManager searchStore;
   
    /**
     * Interface to program data.
     */
    private final ResultsManager context;
    
    /**
     * Master config for the spider account.
     */
    private SpiderConfig config;
    
    /**
     * Manage access to the service.
     */
    private final GoogleSearchConsoleService service;
    
    public SearchConsoleModule(SpiderConfig config, ServiceLifecycle listener, ResultsManager context) {
        service = new GoogleSearchConsoleService(context.getStorageFactory().getNormalizer());
        
        // Wire up the service - start when connected, stop when disconnected
        service.authenticatedProperty().addListener( (ChangeListener<? super Object>) (observable, oldValue, newValue) -> {
                if ((boolean)newValue) listener.start();
                else listener.stop(); 
        });
        
        searchStore = service.getAccountStore2();
        this.config = config;
        this.context = context;
    }


    /**
     * Provide connector for results manager.
     */
    @Override
    public void setListener(SearchConsoleRequestObserver listener) {
        searchStore.setListener(listener);

    }
    
    /**
     * Handle the spider and service's stored account informations.
     */
    @Override
    public void authorize(String storedAccount, Consumer<String> urlDisplayer){
        service.authorize(storedAccount, urlDisplayer);
    }

    /**
     * Remove API access.
     */
    @Override
    public void clearAuthorization() {
        service.clearAuthorization();    
    }

    /**
     * Is this store has successfully authorised?
     */
    @Override
    public boolean isAuthorized() {
        return service.isAuthorized();
    }

    @Override
    public boolean isConnected() {
        // isConnected reports whether requests are in progress, not whether the API is authorized.
        return searchStore.isBusy();
    }

    /**
     * current account name.
     */
    @Override
    public String getUserName() {
        return service.getUserName();
    }

    /**
     * Rename a stored account.   
     */
    @Override
    public void switchAccount(String oldUserName, String newUserName) {
        service.switchAccount(oldUserName, newUserName);
    }
    
    @Override
    public AccountStore getAccountStore() {
        return service.getAccountStore();
    }
    
    
    @Override
    public void fetch(List<String> startUrls) {
        if(!isDisabled()) {      
            // The account config is read at call time, so an unauthorized service sends an empty
            // site and user.
            searchStore.startRequestingGscData(getAccountConfig(), config.getGSCConfig());
        }
    }

    @Override
    public void reset() {
        if(!isDisabled()) {        
            // reset only pauses requests; cancel clears data and clear marks the spider complete.
            searchStore.pauseRequestingGscData();
        }
    }

    @Override
    public void refresh(List<String> updatedUrls) {
        if(!isDisabled()) {          
            searchStore.resumeRequestingGscData(getAccountConfig(), config.getGSCConfig());
        }
    }

    @Override
    public void cancel() {
        // cancel and clear run even when requests are disabled.
        searchStore.clearGscData();
    }

    @Override
    public void clear() {
        searchStore.spiderComplete();
    }

    /**
     * Get details of what site this service & stored account is querying.
     */
    @Override
    public GSCAccountConfig getAccountConfig() {
        return service.getAccountConfig();
    }
    
    /**
     * get list of verified sites for this account.
     */
    @Override
    public List<String> getVerifiedSites() {
        return service.getVerifiedSites();
    }
    
    /**
     * Should search console requests be skipped?
     */
    private boolean isDisabled(){
        SpiderResultsBundle results = context.getCrawlData();
        
        // Requests are skipped only when a filter store exists and is inactive; a missing filter
        // store enables them.
        if(results.filterStore != null && !results.filterStore.isActive()) {
            return true;
        }
        return false;
    }
}
