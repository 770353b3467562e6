package uk.co.mivotor.seospider.text;

import uk.co.mivotor.utils.i18n.Translator;

/**
 * Static accessors for the names of the hreflang tab and its filters. Each method returns the entry
 * stored under one fixed key in the "translations.SeoSpider" bundle, the same entries UiStrings
 * reads, so both give the same text.
 */
public class TextResources {

    private static final Translator translator = new Translator("translations.SeoSpider");

    public static String hreflangTabTitle() {
        return translator.getString("tab.hreflang.title");
    }

    public static String hreflangFilterAll() {
        return translator.getString("tab.hreflang.filter.all");
    }

    public static String hreflangFilterContainsHreflang() {
        return translator.getString("tab.hreflang.filter.containshreflang");
    }

    public static String hreflangFilterNon200Urls() {
        return translator.getString("tab.hreflang.filter.non200urls");
    }

    public static String hreflangFilterUnlinkedUrls() {
        return translator.getString("tab.hreflang.filter.unlinkedurls");
    }

    public static String hreflangFilterMissingConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.missingconfirmationlinks");
    }

    public static String hreflangFilterNonCanonicalConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.noncanonicalconfirmationlinks");
    }

    public static String hreflangFilterNoIndexConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.noindexconfirmationlinks");
    }

    public static String hreflangFilterInconsistentLanguageConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.inconsistentlanguageconfirmationlinks");
    }

    public static String hreflangFilterIncorrectLanguageCodes() {
        return translator.getString("tab.hreflang.filter.incorrectlanguagecodes");
    }

    public static String hreflangFilterMissingSelfReference() {
        return translator.getString("tab.hreflang.filter.missingselfreference");
    }

    public static String hreflangFilterNotUsingCanonical() {
        return translator.getString("tab.hreflang.filter.notusingcanonical");
    }

    public static String hreflangFilterMultipleEntries() {
        return translator.getString("tab.hreflang.filter.multipleentries");
    }

    public static String hreflangFilterMissingXDefault() {
        return translator.getString("tab.hreflang.filter.missingxdefault");
    }

    public static String hreflangFilterMissing() {
        return translator.getString("tab.hreflang.filter.missing");
    }
}
