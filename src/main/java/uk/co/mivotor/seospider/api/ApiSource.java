package uk.co.mivotor.seospider.api;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * A third-party data source that ApiManager controls. getServiceName is used as the source's
 * lookup key.
 */
public interface ApiSource {
    String getIconPath();
    ApiDisplayer getDisplayer();

    String getServiceName();

    void start();
    void stop();
    void fetch(List<String> urls);
    void refresh(List<String> urls);
    void reset();
    void cancel();
    void revoke();
    void clear();
    void clearAuthorization();
    boolean isSelected();
    boolean isAuthorized();

    void onData(AbstractSpiderUrl url);

    boolean isConnected();
}
