/*
 * Immutable value describing one Analytics query: the profile, the start and end dates, and the
 * segment. equals compares these four fields one by one, and toString prints them.
 */
package seo.spider.googleanalytics;

import java.util.Objects;

import seo.spider.google.service.SessionIdHolder;

public class GAApiRequestData {

    private final String profileId;
    private final String startDate;
    private final String endDate;
    private final String segmentId;
    
    public GAApiRequestData(String profileId, String startDate, String endDate, String segmentId) {
        this.profileId = profileId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.segmentId = segmentId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSegmentId() {
        return segmentId;
    }
    
    /**
     * Reads the shared static SessionIdHolder.sessionId on every call instead of storing it, so
     * the value reflects the session id at the time of the call.
     */
    public String getQuotaUser() {
        return SessionIdHolder.sessionId;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GAApiRequestData)) {
            return false;
        }
        final GAApiRequestData other = (GAApiRequestData) obj;
        return Objects.equals(profileId, other.profileId)
                && Objects.equals(startDate, other.startDate)
                && Objects.equals(endDate, other.endDate)
                && Objects.equals(segmentId, other.segmentId);
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String toString() {
        // The quota user is printed but is not part of equals, so two equal instances can print
        // differently if the session id changes between the two calls.
        return "GaApiRequestData [mProfileId=" + profileId + ", mStartDate=" + startDate + ", mEndDate=" + endDate + ", mSegmentId=" + segmentId
                + ", mQuotaUser=" + getQuotaUser() + "]";
    }
}
