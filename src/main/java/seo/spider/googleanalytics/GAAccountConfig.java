/*
 * Holds one saved Google Analytics selection as eight strings, all fixed at construction except
 * the user name, which the account store changes when an account is renamed. Equality compares
 * every field while hashing is refused, so configs can be compared but not used as keys in
 * hash-based collections. The no-argument form sets all fields to "", and the copy constructor
 * copies every field.
 */
package seo.spider.googleanalytics;

import java.util.Objects;

import seo.spider.google.service.GoogleServiceAccountConfig;

/**
 * The GA account, property, view and segment chosen for a saved user account, and the website URL
 * of the property.
 */
public class GAAccountConfig implements GoogleServiceAccountConfig {

    /**
     * Fixed so that serialized configs stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not final: setAccountUserName replaces it, so the name the config is saved under can change.
     */
    private String mAccountUserName;
    private final String mAccount;
    private final String mProperty;
    private final String mProfile;
    private final String mProfileId;
    private final String mSegment;
    private final String mSegmentId;
    private final String mWebsiteUrl;

    /**
     * An empty config, used while no account is connected.
     */
    public GAAccountConfig() {
        this("", "", "", "", "", "", "", "");
    }

    public GAAccountConfig(String accountUserName, String account, String property, String profile, String profileId,
                           String segment, String segmentId, String websiteUrl) {
        mAccountUserName = accountUserName;
        mAccount = account;
        mProperty = property;
        mProfile = profile;
        mProfileId = profileId;
        mSegment = segment;
        mSegmentId = segmentId;
        mWebsiteUrl = websiteUrl;
    }

    public GAAccountConfig(GAAccountConfig other) {
        // Strings are immutable, so sharing them gives an independent copy; renaming one later
        // leaves the other's user name as it was.
        this(other.mAccountUserName, other.mAccount, other.mProperty, other.mProfile, other.mProfileId,
                other.mSegment, other.mSegmentId, other.mWebsiteUrl);
    }

    @Override
    public String getAccountUserName() {
        return mAccountUserName;
    }

    @Override
    public void setAccountUserName(String userName) {
        mAccountUserName = userName;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getProperty() {
        return mProperty;
    }

    public String getProfile() {
        return mProfile;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public String getSegment() {
        return mSegment;
    }

    public String getSegmentId() {
        return mSegmentId;
    }

    /**
     * Configs saved before the website URL was kept have none; this gives "" for them.
     */
    public String getWebsiteUrl() {
        return mWebsiteUrl == null ? "" : mWebsiteUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GAAccountConfig)) return false;
        GAAccountConfig other = (GAAccountConfig) obj;
        // Objects.equals treats two nulls as equal; mWebsiteUrl is compared as stored, so a config
        // with a null URL is not equal to one with "", although getWebsiteUrl returns "" for both.
        return Objects.equals(mAccountUserName, other.mAccountUserName)
                && Objects.equals(mAccount, other.mAccount)
                && Objects.equals(mProperty, other.mProperty)
                && Objects.equals(mProfile, other.mProfile)
                && Objects.equals(mProfileId, other.mProfileId)
                && Objects.equals(mSegment, other.mSegment)
                && Objects.equals(mSegmentId, other.mSegmentId)
                && Objects.equals(mWebsiteUrl, other.mWebsiteUrl);
    }

    /**
     * The user name can change, so the config is not used as a hash key.
     */
    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Prints the stored fields, so a missing website URL shows here as null rather than "".
        return "GAAccountConfig [mAccountUserName=" + mAccountUserName + ", mAccount=" + mAccount + ", mProperty="
                + mProperty + ", mProfile=" + mProfile + ", mProfileId=" + mProfileId + ", mSegment=" + mSegment
                + ", mSegmentId=" + mSegmentId + ", mWebsiteUrl=" + mWebsiteUrl + "]";
    }
}
