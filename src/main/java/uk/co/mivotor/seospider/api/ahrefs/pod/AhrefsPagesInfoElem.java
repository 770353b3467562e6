/*
 * One row of per-page share counts, made of eleven int fields with no getters. The shown code
 * exposes them only through toString.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsPagesInfoElem {
    /**
     * Every field is an int, so an unassigned value reads as 0 and looks the same as a real zero
     * count.
     */
    private int twitter;
    private int pinterest;
    private int gplus;
    private int facebook;
    private int facebook_likes;
    private int facebook_shares;
    private int facebook_comments;
    private int facebook_clicks;
    private int facebook_comments_box;
    private int total_shares;
    private int median_shares;

    @Override
    public String toString() {
        // All eleven fields appear in the text, in declaration order.
        return "Row [twitter=" + twitter + ", pinterest=" + pinterest + ", gplus=" + gplus + ", facebook=" + facebook
                + ", facebook_likes=" + facebook_likes + ", facebook_shares=" + facebook_shares + ", facebook_comments="
                + facebook_comments + ", facebook_clicks=" + facebook_clicks + ", facebook_comments_box="
                + facebook_comments_box + ", total_shares=" + total_shares + ", median_shares=" + median_shares + "]";
    }
}
