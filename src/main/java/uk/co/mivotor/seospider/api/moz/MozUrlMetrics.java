/*
 * Gson target for one row of Moz URL metrics. Each field is bound to a short JSON key through
 * @SerializedName, and the fields are grouped into exact URL, subdomain and root domain values. A
 * key absent from the JSON leaves its field at the Java default, 0 for numbers and null for the
 * URL, so a missing value cannot be told apart from a real zero. toString prints every field for
 * logging.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Maps the json returned from the Moz Url Metrics call.
 */
@DontObfuscate
public class MozUrlMetrics {

    /**
     * The only reference-typed field; null when its key is absent.
     */
    @SerializedName("uu") String canonicalUrl;
    // exact url
    @SerializedName("upa") float pageAuthorityExact;
    /**
     * Float fields accept both whole and fractional JSON numbers.
     */
    @SerializedName("umrp") float mozRankExact;
    @SerializedName("uemrp") float mozRankExternalEquityExact;
    /**
     * Integer counts must fit in an int; a larger or fractional number makes Gson fail the whole
     * parse with JsonSyntaxException.
     */
    @SerializedName("uid") int linksExact;
    @SerializedName("ueid") int externalEquityLinksExact;
    @SerializedName("ujid") int equityLinksExact;
    @SerializedName("uifq") int subdomainsLinkingExact;
    @SerializedName("uipl") int rootDomainsLinkingExact;
    /**
     * The only long field, so values beyond int range are accepted here.
     */
    @SerializedName("ulc") long timeLastCrawledExact;
    @SerializedName("utrp") float mozTrustExact;
    @SerializedName("ued") int externalLinksExact;

    // subdomain
    @SerializedName("feid") int externalEquityLinksSubdomain;
    @SerializedName("fid") int subdomainsLinkingSubdomain;
    @SerializedName("fspsc") int spamScoreSubdomain;
    @SerializedName("ftrp") float mozTrustSubdomain;
    @SerializedName("fmrp") float mozRankSubdomain;
    @SerializedName("pjp") float mozRankCombinedSubdomain;
    @SerializedName("fejp") float mozRankExternalEquitySubdomain;
    @SerializedName("fuid") int linksToSubdomain;
    @SerializedName("fipl") int rootDomainsLinkingToSubdomain;
    @SerializedName("fed") int externalLinksToSubdomain;

    // root domain
    @SerializedName("peid") int externalEquityLinksRootDomain;
    @SerializedName("pid") int rootDomainsLinkingDomain;
    @SerializedName("ptrp") float mozTrustDomain;
    @SerializedName("pmrp") float mozRankDomain;
    /**
     * From here on the annotation and declaration sit on separate lines; this does not change the
     * binding.
     */
    @SerializedName("pejp")
    float mozRankExternalEquityDomain;
    @SerializedName("fjp")
    float mozRandCombinedDomain;
    @SerializedName("pib")
    int linkingCBlocksDomain;
    @SerializedName("pda")
    float domainAuthorityDomain;
    @SerializedName("puid")
    int linksToRootDomain;
    @SerializedName("ped")
    int externalLinksToRootDomain;

    @Override
    public String toString() {
        // Every field is listed by hand, so a new field appears in logs only if it is added here
        // too.
        return "MozUrlMetrics [" +
                "canonicalUrl=" + canonicalUrl +
                ", pageAuthorityExact=" + pageAuthorityExact +
                ", mozRankExact=" + mozRankExact +
                ", mozRankExternalEquityExact=" + mozRankExternalEquityExact +
                ", linksExact=" + linksExact +
                ", externalEquityLinksExact=" + externalEquityLinksExact +
                ", equityLinksExact=" + equityLinksExact +
                ", subdomainsLinkingExact=" + subdomainsLinkingExact +
                ", rootDomainsLinkingExact=" + rootDomainsLinkingExact +
                ", timeLastCrawledExact=" + timeLastCrawledExact +
                ", mozTrustExact=" + mozTrustExact +
                ", externalLinksExact=" + externalLinksExact +
                ", externalEquityLinksSubdomain=" + externalEquityLinksSubdomain +
                ", subdomainsLinkingSubdomain=" + subdomainsLinkingSubdomain +
                ", spamScoreSubdomain=" + spamScoreSubdomain +
                ", mozTrustSubdomain=" + mozTrustSubdomain +
                ", mozRankSubdomain=" + mozRankSubdomain +
                ", mozRankCombinedSubdomain=" + mozRankCombinedSubdomain +
                ", mozRankExternalEquitySubdomain=" + mozRankExternalEquitySubdomain +
                ", linksToSubdomain=" + linksToSubdomain +
                ", rootDomainsLinkingToSubdomain=" + rootDomainsLinkingToSubdomain +
                ", externalLinksToSubdomain=" + externalLinksToSubdomain +
                ", externalEquityLinksRootDomain=" + externalEquityLinksRootDomain +
                ", rootDomainsLinkingDomain=" + rootDomainsLinkingDomain +
                ", mozTrustDomain=" + mozTrustDomain +
                ", mozRankDomain=" + mozRankDomain +
                ", mozRankExternalEquityDomain=" + mozRankExternalEquityDomain +
                ", mozRandCombinedDomain=" + mozRandCombinedDomain +
                ", linkingCBlocksDomain=" + linkingCBlocksDomain +
                ", domainAuthorityDomain=" + domainAuthorityDomain +
                ", linksToRootDomain=" + linksToRootDomain +
                ", externalLinksToRootDomain=" + externalLinksToRootDomain +
                ']';
    }
}
