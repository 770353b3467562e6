/*
 * Immutable description of a report, made of its type, an optional file-name prefix and primary
 * and secondary names. The public constructors default any omitted value to an empty string.
 * getDisplayName derives a label from the type, and getFullName prepends the prefix when one is
 * set.
 */
package seo.spider.reports;

import uk.co.mivotor.seospider.strings.UiStrings;

public class ReportDescriptor {
    private final ReportType type;
    private final String prefix;

    private final String primaryName;
    private final String secondaryName;

    public ReportDescriptor(final ReportType type, final String prefix) {
        this(type, "", "", prefix);
    }

    public ReportDescriptor(final ReportType type) {
        this(type, "", "", "");
    }

    public ReportDescriptor(final ReportType type, final String primaryName, final String secondaryName) {
        this(type, primaryName, secondaryName, "");
    }

    /**
     * All public constructors pass through here with "" for any value they omit, so no field is
     * null unless a caller passes null.
     */
    private ReportDescriptor(final ReportType type, final String primaryName, final String secondaryName, final String prefix) {
        this.type = type;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.prefix = prefix;
    }

    /* =============================
     * Field accessors
     * ============================= */
    public ReportType getType() {
        return this.type;
    }

    public String getPrimaryName() {
        return this.primaryName;
    }

    public String getSecondaryName() {
        return this.secondaryName;
    }

    public String getDisplayName() {
        // For the two inlink-style types, a secondary name of "Missing Alt Text" gives "Missing
        // Alt Text " followed by the inlinks label, while other types use the type's title and
        // ignore both names.
        String name = "";
        if (this.type == ReportType.SEO_ELEMENT_FILTER_INLINKS || this.type == ReportType.XML_SITEMAPS) { // for these report types only the secondary name is needed
            name = this.getSecondaryName() + " " + UiStrings.labelInlinks();
        } else {
            name = this.type.getTitle();
        }
        return name;
    }

    public String getFullName() {
        // With prefix "site1" the full name is "site1_" plus the display name, and an empty prefix
        // adds nothing.
        if (!this.prefix.isEmpty()) {
            return this.prefix + "_" + this.getDisplayName();
        }
        return this.getDisplayName();
    }
}
