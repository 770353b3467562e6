/*
 * Holds the three unit counts read from the answer, giving each one as an int and their sum as a
 * long.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import uk.co.mivotor.seospider.api.AbstractMajesticApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Answer to GetSubscriptionInfo: the units left on the account for each kind of command.
 */
@DontObfuscate
public class MajesticSubscriptionInfo extends AbstractMajesticApiResponse {
    private long TotalIndexItemInfoResUnits;
    private long TotalAnalysisResUnits;
    private long TotalRetrievalResUnits;

    public int getTotalIndexItemInfoResUnits() {
        // The cast keeps only the low 32 bits, so counts up to 2,147,483,647 come back unchanged.
        return (int) TotalIndexItemInfoResUnits;
    }

    public int getTotalAnalysisResUnits() {
        return (int) TotalAnalysisResUnits;
    }

    public int getTotalRetrievalResUnits() {
        return (int) TotalRetrievalResUnits;
    }

    /**
     * All units left, of every kind.
     */
    public long getTotalCredits() {
        // Sums the long fields with no cast, e.g. 1000 + 250 + 40 gives 1290.
        return TotalIndexItemInfoResUnits + TotalAnalysisResUnits + TotalRetrievalResUnits;
    }

    @Override
    public String toString() {
        return "MajesticSubscriptionInfo [TotalIndexItemInfoResUnits=" + TotalIndexItemInfoResUnits
                + ", TotalAnalysisResUnits=" + TotalAnalysisResUnits + ", TotalRetrievalResUnits="
                + TotalRetrievalResUnits + ", " + super.toString() + "]";
    }
}
