package uk.co.mivotor.seospider.api.majestic.response;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * One row of GetIndexItemInfo. The field names are the JSON keys and, copied by reflection, the
 * metric names the Majestic columns read; a count the answer leaves empty stays null.
 */
@DontObfuscate
public class MajesticIndexItemInfoMetrics {
    /**
     * A primitive, so an answer without ItemNum reads as 0, the same as the first item.
     */
    private int ItemNum;
    private String Item;
    /**
     * Boxed so that a missing count stays null instead of reading as 0.
     */
    private Long ExtBackLinks;
    private Long RefDomains;
    private Long RefIPs;
    private Long RefSubNets;
    private Long IndexedURLs;
    private Long ExtBackLinksEDU;
    private Long ExtBackLinksGOV;
    private Long RefDomainsEDU;
    private Long RefDomainsGOV;
    private Long TrustFlow;
    private Long CitationFlow;
    /**
     * Topic and value pairs numbered 0 to 4; the suffix is part of both the JSON key and the
     * metric name.
     */
    private String TopicalTrustFlow_Topic_0;
    private Long TopicalTrustFlow_Value_0;
    private String TopicalTrustFlow_Topic_1;
    private Long TopicalTrustFlow_Value_1;
    private String TopicalTrustFlow_Topic_2;
    private Long TopicalTrustFlow_Value_2;
    private String TopicalTrustFlow_Topic_3;
    private Long TopicalTrustFlow_Value_3;
    private String TopicalTrustFlow_Topic_4;
    private Long TopicalTrustFlow_Value_4;

    /**
     * The position of the item in the request, from 0.
     */
    public int getItemNum() {
        return ItemNum;
    }

    @Override
    public String toString() {
        return "MajesticIndexItemInfoMetrics [ItemNum=" + ItemNum + ", Item=" + Item + ", ExtBackLinks=" + ExtBackLinks
                + ", RefDomains=" + RefDomains + ", TrustFlow=" + TrustFlow + ", CitationFlow=" + CitationFlow + "]";
    }
}
