/*
 * Compares two LinkDetails objects field by field.
 */
package uk.co.mivotor.seospider.data;

import java.util.Objects;

/**
 *   handles equality tests for link details, comparing all of their fields
 */
public class LinkEquality {

    /**
     * Links are equal only when validity, the x-default flag, all three subtags, the source and
     * the destination match. Objects.equals treats two null subtags as equal.
     */
    public static boolean equalLinks(LinkDetails l, LinkDetails other) {
        return l.isValid() == other.isValid()
            && Objects.equals(l.getLanguageSubtag(), other.getLanguageSubtag())
            && Objects.equals(l.getScriptSubtag(), other.getScriptSubtag())
            && Objects.equals(l.getRegionSubtag(), other.getRegionSubtag())
            && l.isXDefault() == other.isXDefault()
            && Objects.equals(l.getSource(), other.getSource())
            && Objects.equals(l.getDestination(), other.getDestination());
    }
}
