/*
 * Response shape holding a list of AhrefsRankElem rows, each with one rank value. getRows returns
 * the stored list itself, not a copy.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import java.util.List;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsRank extends ApiResponse {

    private List<AhrefsRankElem> pages;

    public List<AhrefsRankElem> getRows() {
        return pages;
    }

    @Override
    public String toString() {
        return "AhrefsRank [pages=" + pages + "]";
    }
}
