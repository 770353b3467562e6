/*
 * Shows each access level by its localized name in a choice box; converting text back throws
 * UnsupportedOperationException, so it works in the display direction only.
 */
package seo.spider.configwindows.mozscape;

import javafx.util.StringConverter;

import uk.co.mivotor.seospider.api.moz.MozAccessLevel;

class MozAccessLevelConverter extends StringConverter<MozAccessLevel> {

    public String toDisplayString(MozAccessLevel object) {
        return object.getLocalizedName();
    }

    public MozAccessLevel fromDisplayString(String string) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MozAccessLevel fromString(String t) {
        return fromDisplayString(t);
    }

    @Override
    public String toString(MozAccessLevel object) {
        return toDisplayString(object);
    }
}
