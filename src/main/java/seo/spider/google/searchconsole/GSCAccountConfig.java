package seo.spider.google.searchconsole;

import java.util.Objects;

import seo.spider.google.service.GoogleServiceAccountConfig;

/**
 * This stores the account user name and the site property to query.
 *
 */
public class GSCAccountConfig implements GoogleServiceAccountConfig {

    /**
     * serialVersionUID is used for versioning when serialising.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The user name of the account.
     */
    private String mAccountUserName;

    /**
     * The site property that this config is for.
     */
    private final String mSiteUrl;

    /**
     * Create an empty config.
     */
    public GSCAccountConfig() {
        // The no-argument config has empty user name and site; the service and the mock return it
        // when not authorized.
        this.mAccountUserName = "";
        this.mSiteUrl = "";
    }
        
    /**
     * Create a new GSC config with the passed username & site url.
     * 
     * @param accountUserName The user name of the account.
     * @param siteUrl The url of the site that is being queried.
     */
    public GSCAccountConfig(final String accountUserName, final String siteUrl) {
        this.mAccountUserName = accountUserName;
        this.mSiteUrl = siteUrl;
    }     
    
       
    @Override
    public String getAccountUserName() {
        return mAccountUserName;
    }  

    @Override
    public void setAccountUserName(final String userName) {
        // The user name is mutable while the site URL is final, so renaming an account keeps the
        // same site.
        mAccountUserName = userName;
    }    
     
    /**
     * Get the URL used for the site value in the API query.
     */
    public String getSiteUrl() {
        return mSiteUrl;
    }
        
    /**
     * Is this the "same" account.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GSCAccountConfig)) return false;
        final GSCAccountConfig other = (GSCAccountConfig)obj;

        // Equality compares the user name and the site URL, and null fields compare equal only to
        // null.
        return Objects.equals(mAccountUserName, other.mAccountUserName)  &&
               Objects.equals(mSiteUrl, other.mSiteUrl);
    }

    /**
     * Since this is mutable, hash could change which would make entries in a
     * map unfindable, which is bad. Don't call this class in hash codes.
     */
    @Override
    public int hashCode() {
       // Any hash-based collection or map key built from this class throws, so lookups must go
       // through equals on a list.
       throw new UnsupportedOperationException();
    }
       
    @Override
    public String toString() {
        return "GSCAccountConfig [mAccountUserName=" + mAccountUserName + ", mSiteUrl=" + mSiteUrl + "]";
    } 
}
