package uk.co.mivotor.seospider.api.majestic;

import java.io.Serializable;

/**
 * A topic with its Trust Flow, as kept in the Majestic metrics of crawls saved by older versions.
 */
public class TrustFlowTopic implements Serializable {
    /**
     * Fixed at 1; changing it makes crawls saved with this class unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final String mTopic;
    private final int mTrustFlow;

    public TrustFlowTopic(String topic, int trustFlow) {
        mTopic = topic;
        mTrustFlow = trustFlow;
    }

    public String getTopic() {
        return mTopic;
    }

    public int getTrustFlow() {
        return mTrustFlow;
    }

    @Override
    public String toString() {
        return "TrustFlowTopic [mTopic=" + mTopic + ", mTrustFlow=" + mTrustFlow + "]";
    }
}
