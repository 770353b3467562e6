/*
 * Response shape for per-page share counts, holding a list of AhrefsPagesInfoElem rows. getRows
 * returns the stored list itself, not a copy.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import java.util.List;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsPagesInfo extends ApiResponse {

    private List<AhrefsPagesInfoElem> pages;

    public List<AhrefsPagesInfoElem> getRows() {
        return pages;
    }

    @Override
    public String toString() {
        return "AhrefsRank [pages=" + pages + "]";
    }
}
