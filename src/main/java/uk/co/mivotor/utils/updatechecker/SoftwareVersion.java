/*
 * Parses version strings made of a major number, an optional minor number and an optional tag, and
 * compares versions by major then minor. The tag only marks a pre-release build and appears in the
 * display form: isOlderThan ignores it, but equals compares it.
 */
package uk.co.mivotor.utils.updatechecker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoftwareVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * MAJOR and MINOR take one or two digits each and the dot is optional, so "1.2 beta" gives 1,
	 * 2 and "beta", while "123" parses as major 12, minor 3.
	 */
	private static final Pattern VERSION_PATTERN = Pattern.compile("(?<MAJOR>\\d\\d?)\\.?(?<MINOR>\\d\\d?)?(?<TAG> .+)?");
	
	private final int mMajorVersion;
    private final int mMinorVersion;
    /**
     * Not final because readObject may replace a null tag after deserialisation.
     */
    private String mTag;

    
    public SoftwareVersion(String version) {
        Matcher matcher = VERSION_PATTERN.matcher(version);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid version string: '" + version + "'");
        }

        mMajorVersion = Integer.parseInt(matcher.group("MAJOR"));
        final String minorVersionGroup = matcher.group("MINOR");
        // MINOR is null when the group took no part in the match, so "3" becomes 3.0.
        if (null != minorVersionGroup && !minorVersionGroup.isEmpty()) {
            mMinorVersion = Integer.parseInt(minorVersionGroup);
        } else {
            mMinorVersion = 0;
        }

        final String tag = matcher.group("TAG");
        // The TAG group includes its leading space; trimming it lets getDisplayVersion add back
        // exactly one.
        mTag = null != tag ? tag.trim() : "";
    }

    /**
     * Ensures the tag is never null after deserialisation.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        if (null == mTag) {
            mTag = "";
        }
    }
    
    
    public String getDisplayVersion() {
        return mMajorVersion + "." + mMinorVersion + (mTag.isEmpty() ? "" : " " + mTag);
    }
    
    public int getMajorVersion() {
        return mMajorVersion;
    }

    public int getMinorVersion() {
        return mMinorVersion;
    }

    public String getTag() {
        return mTag;
    }
    
    public double getAsDouble() {
    	// Joins the parts as text, so 1.10 and 1.1 both give the double 1.1, even though
    	// isOlderThan ranks 1.1 below 1.10.
    	return Double.valueOf(mMajorVersion + "." + mMinorVersion);
    }
    
    public boolean isPreReleaseBuild() {
        return !mTag.isEmpty();
    }
    
    
    public boolean isOlderThan(SoftwareVersion other) {
        // Tags play no part here, so "2.0 beta" is not older than "2.0".
        if (mMajorVersion < other.getMajorVersion() || (mMajorVersion == other.getMajorVersion() && mMinorVersion < other.getMinorVersion())) {
            return true;
        }
        else {
            return false;
        }
    }

    
    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof SoftwareVersion)) return false;
        
        SoftwareVersion that = (SoftwareVersion) object;
        return mMajorVersion == that.mMajorVersion &&
               mMinorVersion == that.mMinorVersion &&
               Objects.equals(mTag, that.mTag);
    }

    @Override
    public String toString() {
        return "SoftwareVersion " + getDisplayVersion();
    }
}
