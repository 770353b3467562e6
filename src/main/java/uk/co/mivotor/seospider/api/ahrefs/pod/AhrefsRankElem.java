/*
 * One row carrying a single int rank. With no getter, only toString exposes it.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsRankElem {

    private int ahrefs_rank;

    @Override
    public String toString() {
        return "Row [, ahrefs_rank=" + ahrefs_rank + "]";
    }
}
