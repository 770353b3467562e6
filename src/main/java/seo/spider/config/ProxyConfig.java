/*
 * Stores the proxy enabled flag, address and port in the shared PersistentConfig, with each setter
 * saving at once, and builds a new ProxySettings from those three values on each getProxySettings
 * call.
 */
package seo.spider.config;

import seo.spider.util.ProxySettings;

public class ProxyConfig {
    private PersistentConfig persistentConfig;

    public ProxyConfig(PersistentConfig persistentConfig) {
        this.persistentConfig = persistentConfig;
    }

    public void setEnabled(boolean flag) {
        persistentConfig.setBoolean("proxy.enabled", flag);
    }

    public void setAddress(String address) {
        persistentConfig.setString("proxy.address", address);
    }

    public void setPort(int port) {
        persistentConfig.setInt("proxy.port", port);
    }

    public ProxySettings getProxySettings() {
        // Read fresh each time, so later setters are reflected; the defaults are disabled, a null
        // address and port 3128.
        return new ProxySettings(isEnabled(), getAddress(), getPort());
    }

    private boolean isEnabled() {
        return persistentConfig.getBoolean("proxy.enabled", false);
    }

    private int getPort() {
        return persistentConfig.getInt("proxy.port", 3128);
    }

    private String getAddress() {
        return persistentConfig.getString("proxy.address", null);
    }

    @Override
    public String toString() {
        return "SpiderProxyConfig[ getProxySettings()=" + getProxySettings() + "]";
    }
}
