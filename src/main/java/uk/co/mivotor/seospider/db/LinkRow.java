package uk.co.mivotor.seospider.db;

import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.LinkType;

/**
 * One row of the links table joined to its source and destination URLs, in the order the columns
 * are read.
 */
class LinkRow {
    private final LinkType linkType;
    private final LinkScope scope;
    private final String srcId;
    private final String dstId;
    private final String altText;
    private final String linkText;
    private final String hrefLang;
    private final boolean follow;

    /**
     * The parameters follow the order the columns are read, so a change to the query's select list
     * needs the same change here. Every field is final, so a row never changes once built.
     */
    LinkRow(LinkType linkType, LinkScope scope, String srcId, String dstId, String altText, String linkText,
            String hrefLang, boolean follow) {
        this.linkType = linkType;
        this.scope = scope;
        this.srcId = srcId;
        this.dstId = dstId;
        this.altText = altText;
        this.linkText = linkText;
        this.hrefLang = hrefLang;
        this.follow = follow;
    }

    LinkType getLinkType() {
        return linkType;
    }

    LinkScope getScope() {
        return scope;
    }

    /**
     * The source URL, read through the join on the source id.
     */
    String getSrcId() {
        return srcId;
    }

    /**
     * The destination URL, read through the join on the destination id.
     */
    String getDstId() {
        return dstId;
    }

    String getAltText() {
        return altText;
    }

    String getLinkText() {
        return linkText;
    }

    String getHrefLang() {
        return hrefLang;
    }

    boolean isFollow() {
        return follow;
    }
}
