/*
 * Value object for an open-source project's name and URL, with equality and hashing based on both
 * fields and null-safe.
 */
package uk.co.mivotor.utils.dialogs.content;

import java.util.Objects;

public class OpenSourceProject {

    private final String mName;
    private final String mUrl;

    public OpenSourceProject(String name, String url) {
        mName = name;
        mUrl = url;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Uses the 31-multiplier scheme, with 0 for a null field, so equal objects as defined by
     * equals get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (mName == null ? 0 : mName.hashCode());
        return 31 * result + (mUrl == null ? 0 : mUrl.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses, and it returns false for null.
        if (!(obj instanceof OpenSourceProject)) {
            return false;
        }
        OpenSourceProject other = (OpenSourceProject) obj;
        return Objects.equals(mName, other.mName) && Objects.equals(mUrl, other.mUrl);
    }

    @Override
    public String toString() {
        return "OpenSourceProject [mName=" + mName + ", mUrl=" + mUrl + "]";
    }
}
