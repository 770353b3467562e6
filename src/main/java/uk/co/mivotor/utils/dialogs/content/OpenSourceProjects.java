/*
 * Holds fixed OpenSourceProject constants for About-dialog credits and a helper that returns a set
 * of them.
 */
package uk.co.mivotor.utils.dialogs.content;

import java.util.Arrays;
import java.util.List;

public class OpenSourceProjects {

    public static final OpenSourceProject JSOUP = new OpenSourceProject("jsoup", "http://jsoup.org/");
    public static final OpenSourceProject HTML_CLEANER =
        new OpenSourceProject("HtmlCleaner", "http://htmlcleaner.sourceforge.net/");
    public static final OpenSourceProject JERICHO_HTML_PARSER =
        new OpenSourceProject("Jericho HTML Parser", "http://jericho.htmlparser.net/");
    public static final OpenSourceProject OPEN_CSV = new OpenSourceProject("opencsv", "http://opencsv.sourceforge.net/");
    public static final OpenSourceProject THE_GUAVA_PROJECT = new OpenSourceProject("The Guava project",
        "https://code.google.com/p/guava-libraries/");
    public static final OpenSourceProject APACHE_SOFTWARE_FOUNDATIONS = (new OpenSourceProject(
        "Apache Software Foundation", "http://apache.org/"));
    public static final OpenSourceProject GOOGLE_GSON = (new OpenSourceProject("Gson", "https://github.com/google/gson"));

    private OpenSourceProjects() {
    }

    /**
     * Returns four of the constants in this order. Arrays.asList gives a fixed-size list, so add
     * or remove throws UnsupportedOperationException. The list is rebuilt on every call.
     */
    public static List<OpenSourceProject> getUtilsOpenSourceProjects() {
        return Arrays.asList(JERICHO_HTML_PARSER, OPEN_CSV, THE_GUAVA_PROJECT, APACHE_SOFTWARE_FOUNDATIONS);
    }
}
