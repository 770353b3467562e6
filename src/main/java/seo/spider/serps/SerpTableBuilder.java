/*
 * Builds an HTML table that compares a page's title and description with their FontSpec limits,
 * while subclasses supply the sanitize, truncate and length rules for each element. buildTable
 * writes two header rows. For the title and the description it normalizes whitespace and applies
 * the subclass hooks to form a SerpSource. Each SerpSource becomes a seven-cell row through a
 * SerpSnippet. buildUrlRow forms a URL SerpSource the same way, but buildTable places only the
 * title and description rows.
 */
package seo.spider.serps;

import java.util.HashMap;
import java.util.Map;

import uk.co.mivotor.seospider.data.PageData;

/**
 * Builds the SERP snippet table for the title, URL and description; subclasses supply the per-element rules.
 */
public abstract class SerpTableBuilder
{
    protected final FontSpec titleRules;
    protected final FontSpec urlRules;
    protected final FontSpec descriptionRules;
    /**
     * Free-form string settings for subclasses, read through getAttribute. The constructor seeds
     * description_prefix_affects_cutoff with "true", which a later setAttribute call can
     * overwrite.
     */
    protected final Map<String, String> attributes = new HashMap<>();

    public SerpTableBuilder(FontSpec titleSpec, FontSpec urlSpec, FontSpec descriptionSpec)
    {
        titleRules = titleSpec;
        urlRules = urlSpec;
        descriptionRules = descriptionSpec;
        setAttribute("description_prefix_affects_cutoff", "true");
    }

    /**
     * @param name  Name of the template's attribute
     * @param value Value of the template's attribute
     */
    public void setAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    /**
     * A name that was never set, or one stored with a null value, reads as "", so callers never
     * get null.
     */
    public String getAttribute(String name)
    {
        String result = "";
        String value = attributes.get(name);
        if (value != null)
            result = value;
        return result;
    }

    public String buildTable(PageData data)
    {
        String headerBackground = "background-color:rgb(228,228,228);font-weight:normal;";
        String headerCell = "style=\'" + headerBackground + "\'";
        String headerPlacement = headerBackground + "text-align:left";
        String headerLeftCell = "style=\'" + headerPlacement + "\'"; 
        final int DEFAULT_FONT_SIZE = 14;
        final int TABLE_WIDTH = 630;
        String baseFont = "font-family:sans-serif;font-size:" + DEFAULT_FONT_SIZE + "px;";
        String baseTable = baseFont + "border-collapse:separate;border-spacing:1px;background-color:rgb(239,239,239);";
        String tableStart = "<table cellpadding=\'5\' style=\'" + baseTable + "width:" +
                TABLE_WIDTH + "px;\'>";
        // The first header row is one blank cell plus two spans of three, giving the seven columns
        // that each buildRow line fills.
        tableStart += "<tr><th " + headerCell + " ></th>" +
                "<th " + headerCell + " colspan=\"3\">Chars</th>" +
                "<th " + headerCell + " colspan=\"3\">Pixels</th></tr>" +
                "<tr>" +
                "<th " + headerLeftCell + ">Element</th>" +
                "<th " + headerLeftCell + ">Length</th>" +
                "<th " + headerLeftCell + ">Displayed</th>" +
                "<th " + headerLeftCell + ">Truncated</th>" +
                "<th " + headerLeftCell + ">Length</th>" +
                "<th " + headerLeftCell + ">Available</th>" +
                "<th " + headerLeftCell + ">Remaining</th>" +
                "</tr>";

        SerpSource titleContent = buildTitleRow(data);
        SerpSource descContent = buildDescriptionRow(data);

        String tableMiddle = "<tbody>";

        tableMiddle += buildRow(titleContent, getTitleRules());
        tableMiddle += buildRow(descContent, getDescriptionRules());

        // Assemble the table together
        tableMiddle += "</tbody>";
        return tableStart + tableMiddle + "</table>";
    }

    public SerpSource buildTitleRow(PageData data)
    {
        // Whitespace is collapsed before the subclass sanitizes, so "  My\n\tPage " reaches
        // sanitizeTitle as "My Page"; a null title stays null.
        String title = normalizeWhitespace(data.getTitle());
        title = sanitizeTitle(title);
        return new SerpSource("Title", title, truncateTitle(title), titleLength(title));
    }

    public SerpSource buildUrlRow(PageData data)
    {
        String url = normalizeWhitespace(data.getUrl());
        url = sanitizeUrl(url);
        return new SerpSource("URL", url, truncateUrl(url), urlLength(url));
    }

    public SerpSource buildDescriptionRow(PageData data)
    {
        String text = normalizeWhitespace(data.getDescription());
        text = sanitizeDescription(text);
        return new SerpSource("Description", text, truncateDescription(text), descriptionLength(text));
    }

    public FontSpec getTitleRules()
    {
        return titleRules;
    }

    public FontSpec getUrlRules()
    {
        return urlRules;
    }

    public FontSpec getDescriptionRules()
    {
        return descriptionRules;
    }

    /**
     * Per-element hooks: each row builder sanitizes first, then passes the sanitized text to both
     * truncate and length.
     */
    abstract String sanitizeTitle(String title);

    abstract String truncateTitle(String title);

    abstract int titleLength(String title);

    abstract String sanitizeUrl(String url);

    abstract String truncateUrl(String url);

    abstract int urlLength(String url);

    abstract String sanitizeDescription(String description);

    abstract String truncateDescription(String description);

    abstract int descriptionLength(String description);

    private String normalizeWhitespace(String s)
    {
        String result = s;
        // Trims both ends and turns each run of whitespace, including newlines and tabs, into one
        // space.
        if (result != null)
            result = result.trim().replaceAll("\\s+", " ");
        return result;
    }

    /**
     * The overflow cell is red when getOverflowWidth is above 0, and the remaining cell is red
     * when getRemainingWidth is below 0; otherwise each is green. For example, a remaining width
     * of -20 shows red and 0 shows green. The other five cells keep a plain white background.
     */
    private String buildRow(SerpSource elementSrc, FontSpec fontOptions)
    {
        String maybeHighlight = "style=\'background-color:rgb(255,255,255)\'";
        String overuse = "style=\'background-color:rgb(255,255,255);color:red\'";
        String underuse = "style=\'background-color:rgb(255,255,255);color:green\'";
        SerpSnippet snippet = new SerpSnippet(elementSrc, fontOptions);
        String overflowColor = snippet.getOverflowWidth() > 0 ? overuse : underuse;
        String excessColor = snippet.getRemainingWidth() < 0 ? overuse : underuse;
        return "<tr>" +
                "<td " + maybeHighlight + ">" + snippet.getText() + "</td>" +
                "<td " + maybeHighlight + ">" + snippet.getFullWidth() + "</td>" +
                "<td " + maybeHighlight + ">" + snippet.getTrimmedWidth() + "</td>" +
                "<td " + overflowColor + ">" + snippet.getOverflowWidth() + "</td>" +
                "<td " + maybeHighlight + ">" + snippet.getCutoffIndex() + "</td>" +
                "<td " + maybeHighlight + ">" + snippet.getMaxWidth() + "</td>" +
                "<td " + excessColor + ">" + snippet.getRemainingWidth() + "</td>" +
                "</tr>";
    }
}
