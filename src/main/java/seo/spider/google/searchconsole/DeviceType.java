package seo.spider.google.searchconsole;

/**
 * This class contains GSC API device types.
 *
 */
public enum DeviceType {
    ALL("All"),
    DESKTOP("Desktop"),
    MOBILE("Mobile"),
    TABLET("Tablet");
    
    private final String mFriendlyName;

    private DeviceType(final String friendlyName) {
        mFriendlyName = friendlyName;
    }   
   
    /**
     * Get the friendly name
     */
    @Override
    public String toString() {
        // toString returns the display name rather than the constant name, so the name() method is
        // what gives the enum identifier.
        return mFriendlyName;
    }
}
