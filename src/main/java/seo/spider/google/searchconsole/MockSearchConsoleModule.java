package seo.spider.google.searchconsole;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.google.service.AccountStore;
import seo.spider.google.service.InMemoryServiceAccountStore;
import seo.spider.google.service.ServiceLifecycle;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Provide Search Console access via mock
 *
 */
public class MockSearchConsoleModule extends AbstractSearchConsoleModule {
    private static String TEST_URL = "http://localhost:1234/";
    
    /**
     * The mock always delivers an empty result list.
     */
    private static List<ApiResults> TEST_SITES = Collections.emptyList();
    
    /**
     * Stored configuration for the mock account.
     */
    private final AccountStore configStore;

    /**
     * Notified when the mock account is connected or disconnected.
     */
    private final ServiceLifecycle listener;

    /**
     * Is the mock account connected?
     */
    private boolean connected = false;

    /**
     * Is this store currently requesting data?
     */
    private boolean busy = false;

    /**
     * Listen for new data from the mock account.
     */
    private SearchConsoleRequestObserver progressListener;

    public MockSearchConsoleModule(ServiceLifecycle listener) {
        this.configStore = new InMemoryServiceAccountStore ("search_console",
                () -> new GSCAccountConfig("test_account", TEST_URL));
    
        this.listener = listener;
    }

    /**
     * Set the callback for data from this service.
     */
    @Override
    public void setListener(SearchConsoleRequestObserver progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Is this store has successfully authorised?
     */
    @Override
    public boolean isAuthorized() {
        return connected;
    }

    /**
     * Is this currently busy?
     */
    @Override
    public boolean isConnected() {
        return busy;
    }

    /**
     * Disconnect the mock account.
     */
    @Override
    public void clearAuthorization() {
        connected = false;
        listener.stop();
    }

    @Override
    public void cancel() {}

    @Override
    public void clear() {}

    /**
     * Fetch data from this mock account.
     */
    @Override
    public void fetch(List<String> startUrls) {
        //mock search console request
        busy = true;
        // fetch reports complete progress and data on the calling thread, so busy is true only for
        // that call; it needs setListener first.
        progressListener.onProgress(new Progress(1.0F, ""));
        progressListener.onSearchConsoleData(TEST_SITES);
        busy = false;
    }

    @Override
    public void reset() {};

    @Override
    public void refresh(List<String> updatedUrls) {}

    @Override
    public List<String> getVerifiedSites() {
        return Arrays.asList(TEST_URL);
    }

    /**
     * Get the mock account config when connected.
     */
    @Override
    public GSCAccountConfig getAccountConfig() {
        // loadAccount receives "test_account" here because getUserName depends on connected.
        return connected ? (GSCAccountConfig) configStore.loadAccount(getUserName()) : new GSCAccountConfig();
    }

    /**
     * Connect if the mock account is passed.
     */
    @Override
    public void authorize(String userName, Consumer<String> urlDisplayer) {
        // Only the name "test_account" connects; any other name, including null, is ignored with
        // no error.
        if("test_account".equals(userName)){
            connected = true;
            listener.start();
        }
    }

    /**
     * Get the mock stored account.
     */
    @Override
    public String getUserName() {
        return connected ? "test_account" : "";
    }

    /**
     * This is not supported by the mock account.
     */
    @Override
    public void switchAccount(String oldUserName, String newUserName) {
        // Renaming always throws an IOException without it being declared.
        throw rethrowUnchecked(new IOException());
    }

    @Override
    public AccountStore getAccountStore() {
        return configStore;
    }

    /**
     * Rethrow a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
