/*
 * Holds a link that carries an hreflang value, splits that value on hyphens into language, script
 * and region parts, and checks each part against case-insensitive code sets built once when the
 * class loads. A link is valid only when all three checks pass, and the literal x-default passes
 * each of them. The serial form extends the base layout with the base fields, then a version long,
 * then the hreflang string, and deserialise must read them back in that same order. setContext
 * normalises the hreflang together with the base class's source and destination.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import uk.co.mivotor.seospider.db.TruncationUtils;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.util.iso.IsoScripts;

public abstract class AbstractHrefLangLink extends AbstractLink implements LinkDetails {

    /**
     * Built from Locale.getISOLanguages and ordered by CASE_INSENSITIVE_ORDER, so lookups ignore
     * case: "EN" finds "en". The unmodifiable wrapper keeps the shared static set fixed for every
     * instance.
     */
    private static final Set<String> isoLanguages = AbstractHrefLangLink.buildLanguageSet();
    private static final Set<String> isoCountries = AbstractHrefLangLink.buildCountrySet();
    private static final Set<String> isoScripts = AbstractHrefLangLink.buildScriptSet();
    protected String hreflang;

    protected AbstractHrefLangLink( LinkType type, String hreflang, String source, String destination ) {
        super(type, source, destination);
        // The hreflang gets a limit of 4000 from TruncationUtils, the same limit the base class
        // gives the destination.
        this.hreflang = TruncationUtils.truncate(hreflang, 4000, "AbstractHrefLang mHReflang");
    }

    @Override
    public String getHreflang() {
        return hreflang;
    }

    @Override
    public String getLanguageSubtag() {
        String hreflangStored = this.hreflang;
        // Only the part before the first hyphen is the language: "en-GB" gives "en", and "fr" has
        // no hyphen so it comes back whole. A hyphen at index 0, as in "-GB", is not treated as a
        // split, and the whole string is returned.
        int index = this.hreflang.indexOf('-');
        if( index > 0 ) {
            hreflangStored = this.hreflang.substring(0, index);
        }
        return hreflangStored;
    }

    @Override
    public String getScriptSubtag() {
        String result = "";
        String[] splits = this.hreflang.split("-");
        if( splits.length >= 2 ) {
            // A second part of exactly four characters is taken as a script: "zh-Hant-TW" gives
            // "Hant", while "en-GB" gives an empty string because "GB" has two characters.
            // String.split drops trailing empty parts, so "en-" splits into one part and also
            // gives an empty string.
            if( splits[1].length() == 4 ) {
                result = splits[1];
            }
        }
        return result;
    }

    @Override
    public boolean isValid() {
        // "x-default" splits into "x" and "default". The seven-character second part is read as a
        // region, and isRegionValid then lets it through with its own x-default test.
        return this.isLanguageValid() && this.isScriptValid() && this.isRegionValid();
    }

    @Override
    public String getRegionSubtag() {
        String result = "";
        String[] splits = this.hreflang.split("-");
        // With two parts, the second is a region only when it is not a script: "en-GB" gives "GB",
        // and "zh-Hant" gives an empty string. With three parts the third is always taken, so
        // "zh-Hant-TW" gives "TW". One part, or four or more, gives an empty string.
        if( splits.length == 2 ) {
            if( splits[1].length() != 4 ) {
                result = splits[1];
            }
        } else if( splits.length == 3 ) {
            result = splits[2];
        }
        return result;
    }

    @Override
    public boolean isXDefault() {
        // The comparison ignores case, so "X-Default" also counts.
        return "x-default".equalsIgnoreCase(this.hreflang);
    }

    @Override
    public int hashCode() {
        // HashMap and HashSet call this and fail, so these links cannot be keys or set members
        // there.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals( Object obj ) {
        boolean result = false;
        if( this == obj ) {
            result = true;
        } else if( obj instanceof AbstractHrefLangLink ) {
            final AbstractHrefLangLink other = (AbstractHrefLangLink)obj;
            // Equality needs matching base fields and the same hreflang. The strings are compared
            // case-sensitively, so "en-GB" and "en-gb" are unequal.
            result = super.equals(obj) && Objects.equals(this.hreflang, other.hreflang);
        }
        return result;
    }

    @Override
    public void writeTo( ObjectOutputStream out ) {
        try {
            super.writeTo(out);
            // The version marker is written after the base fields. deserialise skips it with
            // readLong before it reads the hreflang, so the two methods must change together.
            out.writeLong(1L);
            out.writeUTF(this.hreflang);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setContext( Normalizer normalizer ) {
        super.setContext(normalizer);
        // Runs after the base class has normalised source and destination, and uses the same
        // normalizer for the hreflang.
        this.hreflang = normalizer.normalizeKey(this.hreflang);
    }

    @Override
    protected void deserialise( ObjectInputStream in ) {
        try {
            super.deserialise(in);
            // Consumes the version long that writeTo wrote; its value is not checked.
            in.readLong();
            this.hreflang = in.readUTF();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private boolean isLanguageValid() {
        // For "en-GB" only "en" is looked up here; the region is left to isRegionValid.
        return this.hreflang.equalsIgnoreCase("x-default") || AbstractHrefLangLink.isoLanguages
                .contains(this.getLanguageSubtag());
    }

    private boolean isScriptValid() {
        String tmp = this.getScriptSubtag();
        // An empty script part passes. Script codes are checked against the IsoScripts set.
        return tmp.isEmpty() || this.hreflang.equalsIgnoreCase("x-default") || AbstractHrefLangLink.isoScripts
                .contains(tmp);
    }

    private boolean isRegionValid() {
        String tmp = this.getRegionSubtag();
        // Region codes come from Locale.getISOCountries, which lists two-letter codes. So "en-GB"
        // passes, while a numeric region such as "es-419" does not.
        return tmp.isEmpty() || this.hreflang.equalsIgnoreCase("x-default") || AbstractHrefLangLink.isoCountries
                .contains(tmp);
    }

    private static Set<String> buildLanguageSet() {
        final Set<String> initial = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        initial.addAll(Arrays.asList(Locale.getISOLanguages()));
        return Collections.unmodifiableSet(initial);
    }

    private static Set<String> buildCountrySet() {
        final Set<String> initial = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        initial.addAll(Arrays.asList(Locale.getISOCountries()));
        return Collections.unmodifiableSet(initial);
    }

    private static Set<String> buildScriptSet() {
        final Set<String> initial = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        initial.addAll(IsoScripts.getCodes());
        return Collections.unmodifiableSet(initial);
    }

    private static <T extends Throwable> RuntimeException rethrow( Throwable cause ) throws T {
        // Rethrows any throwable unchanged, checked or not, without wrapping it. The unchecked
        // cast to T lets checked exceptions pass undeclared, and the RuntimeException return type
        // lets callers write throw rethrow(...).
        throw (T) cause;
    }
}
