/*
 * Static text helpers for SERP snippets: they turn HTML into plain text, trim separator
 * characters, bold search words, and measure or cut text by pixel width. The static block calls
 * initialize, which picks a WidthMeasurer and an Arial font name by operating system.
 * measureHighlightedWidth and truncateToWidth go through that measurer. measureStringWidth reads
 * cached FontMetrics, and measureHtmlWidth lays the markup out with a Swing HTML view.
 * truncateToWidth measures once per character it keeps.
 */
package seo.spider.serps;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sun.font.FontDesignMetrics;

import uk.co.mivotor.utils.utils.LruCache;

/**
 * Helpers for measuring and truncating SERP snippet text by its pixel width.
 */
public class SERPHelpers
{   
    /**
     * Whether truncation backs off to the last whole word.
     */
    public enum WordBoundaryTruncate
    {
        ON,
        OFF
    }

    /**
     * Cache of font metrics, keyed by font family and size.
     */
    private static final Map<String, FontMetrics> fontMetricsCache = new LruCache<>(10);    // Up to 10 active Font metrics objects

    /* Pattern to capture any HTML tag */
    private static final Pattern htmlTagPattern = Pattern.compile("<[^<]/?[^>]*>");

    /**
     * The logger is created under SerpTableBuilder's name, so these messages appear under that
     * class.
     */
    private static final Logger LOG = LogManager.getLogger(SerpTableBuilder.class.getName());
    private static Set<Character.UnicodeBlock> cjkUnicodeBlocks = new HashSet<>();
    /**
     * Set at the end of initialize, so an explicit call after the static block returns at once.
     */
    private static boolean initialized = false;
    private static String arialFontName;
    private static JLabel htmlLabel;
    private static WidthMeasurer platformMetrics;

    static
    {
        initialize();
    }

    public static void initialize()
    {
        if (initialized)
            return;

        cjkUnicodeBlocks.add(Character.UnicodeBlock.THAI);
        cjkUnicodeBlocks.add(Character.UnicodeBlock.HIRAGANA);
        cjkUnicodeBlocks.add(Character.UnicodeBlock.KATAKANA);
        cjkUnicodeBlocks.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);

        // macOS gets PlainWidthMeasurer and the ArialUnicodeMS name, and other systems get
        // AdaptiveWidthMeasurer and Arial; the availability check below only logs, and the chosen
        // name is kept either way.
        if (SystemUtils.IS_OS_MAC)
        {
            platformMetrics = new PlainWidthMeasurer();
            arialFontName = "ArialUnicodeMS";
		}
		else
		{
            platformMetrics = new AdaptiveWidthMeasurer();
            arialFontName = "Arial";
		}

        if (isFontAvailable(arialFontName))
            LOG.info(arialFontName + " font found on system, selected as Arial font");
        else
            LOG.warn("Unable to find a suitable Arial font - letting system select best matching font");

        // Host component that measureHtmlWidth passes when building its HTML view.
        htmlLabel = new JLabel();
        initialized = true;
    }

    public static String getArialFontName()
    {
        return arialFontName;
    }

    /**
     * Tags are stripped before entities are unescaped, so escaped markup survives as text:
     * "&lt;b&gt; Sale " has nothing for the tag pattern to remove, then becomes "<b> Sale" after
     * unescaping and trimming.
     */
    public static String toPlainText(String htmlText)
    {
        return StringEscapeUtils.unescapeHtml4(stripHtmlTags(htmlText)).trim();
    }

    /**
     * Text containing any Thai, kana or CJK ideograph character is returned whole. Otherwise
     * everything from the last space on is dropped, e.g. "red fox jumps" gives "red fox", and text
     * with no space gives "".
     */
    public static String truncateAtLastSpace(String s)
    {
        String result = s;
        if (!containsCjk(s))
        {
            int truncate = s.lastIndexOf(' ');
            if (truncate == -1)
                truncate = 0;
            result = result.substring(0, truncate);
        }
        return result;
    }

    /**
     * Builds one case-insensitive alternation of quoted whole words: the phrase "seo  tool" splits
     * on runs of spaces into "\b\Qseo\E\b|\b\Qtool\E\b". Each match before cutoffPosition is
     * wrapped in <b> tags, and the tail after it is appended untouched. cutoffPosition must lie
     * between 0 and description.length() or substring throws; an empty phrase returns the
     * description as is.
     */
    public static String highlightMatches(String searchPhrase, String description, int cutoffPosition)
    {
        if (searchPhrase.isEmpty())
            return description;

        String textToHighlight = description.substring(0, cutoffPosition);
        StringBuilder sb = new StringBuilder();
        for (String word : searchPhrase.split("[ ]+"))
        {
            sb.append("\\b");
            sb.append(Pattern.quote(word));
            sb.append("\\b ");
        }
        // Surround each matching token with a bold tag. Use word boundaries to match whole WORDS only, case-insensitively.
        // Only the text before the cutoff position is highlighted.
        String regex = sb.toString().trim().replaceAll(" ", "|");
        Pattern pattern = Pattern.compile("(?i)" + regex);
        String result = pattern.matcher(textToHighlight).replaceAll("<b>$0</b>");
        return result + description.substring(cutoffPosition, description.length());
    }

    public static String trimWhitespace(String s)
    {
        return trimTrailing(trimLeading(s));
    }

    /**
     * Walks back from the last character past separators. For example, "Title | " steps over ' ',
     * '|' and ' ', stops on 'e' at index 4, and returns "Title"; an empty string comes back empty.
     */
    public static String trimTrailing(String s)
    {
        // Rule: Trim separator chars from end of string
        String result = s;
        int len = result.length() - 1;

        while (len > 0 && isSeparatorChar(result.codePointAt(len)))
            --len;

        if (len != 0)
            result = result.substring(0, len + 1);
        return result;
    }

    /**
     * Skips separators from the front, e.g. "- Home" advances start to 2 and returns "Home". A
     * string made only of separators ends with start equal to its length and becomes empty.
     */
    public static String trimLeading(String s)
    {
        // Rule: Trim separator chars from the start of string
        String result = s;
        int start = 0;
        int len = result.length();

        while (start < len && isSeparatorChar(result.codePointAt(start)))
            ++start;

        if (start != 0)
            result = result.substring(start);
        return result;
    }

    /**
     * Null or empty text gives 0. Otherwise the text is first reduced with toPlainText, so <b>
     * highlight tags and entity spellings add no width.
     */
    public static int measureHighlightedWidth(String text, String fontFamily, int fontSize)
    {
        int width = 0;
        if (text != null && !text.isEmpty())
            width = platformMetrics.measure(toPlainText(text), fontFamily, fontSize);  // Just measure the text, don't worry about highlights
        return width;
    }

    /**
     * Returns the tag-free text unchanged when it fits. Otherwise it measures ever-longer prefixes
     * and keeps the characters before the first one that overflows. With 10-pixel letters and
     * maxRemainingWidth 30, "abcd" overflows at i = 3 (40 pixels) and becomes "abc".
     */
    public static String truncateToWidth(String str, int maxRemainingWidth, String fontFamily, int fontSize, WordBoundaryTruncate wordBoundaries)
    {
        String plainText = toPlainText(str);
        String truncatedText = plainText;
        if (measureHighlightedWidth(truncatedText, fontFamily, fontSize) > maxRemainingWidth)
        {
            int length = truncatedText.length();

            // Grow the text one char at a time until it no longer fits.
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < length; i++)
            {
                char c = truncatedText.charAt(i);
                buf.append(c);

                if (measureHighlightedWidth(buf.toString(), fontFamily, fontSize) > maxRemainingWidth)
                {
                    truncatedText = truncatedText.substring(0, i);
                    break;
                }
            }

            if (wordBoundaries == WordBoundaryTruncate.ON && endsMidWord(plainText, truncatedText))
                truncatedText = truncateAtLastSpace(truncatedText);
        }
        return truncatedText;
    }

    /**
     * True only when text was dropped and the first dropped character is not a space: "big cat"
     * cut to "big c" is mid-word and backs off to "big", while a cut to "big" is kept.
     */
    private static boolean endsMidWord(String original, String truncated)
    {
        return truncated.length() < original.length() && original.charAt(truncated.length()) != ' ';
    }

    private static String stripHtmlTags(String text)
    {
        Matcher matcher = htmlTagPattern.matcher(text);
        return matcher.replaceAll("");
    }

    /**
     * Compares each installed font's face name exactly with the requested one; initialize uses the
     * result only for logging.
     */
    private static boolean isFontAvailable(String fontToFind)
    {
        boolean result = false;
        GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] availableFonts = localGraphicsEnvironment.getAllFonts();

        for (Font font : availableFonts)
        {
            if (font.getName().equals(fontToFind))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Determine if the code point is one of the separator characters trimmed from snippet text.
     *
     * @param utf32Character The code point to check
     * @return True if the code point is a separator character
     */
    private static Boolean isSeparatorChar(int utf32Character)
    {
        final String STR_SEPARATORS = "!.\u00BB[&) ,|-]\u2013\u2014/";

        Boolean isSeparator = false;

        for (int i = 0; i < STR_SEPARATORS.length(); i++)
        {
            if (utf32Character == STR_SEPARATORS.codePointAt(i))
            {
                isSeparator = true;
                break;
            }
        }
        return isSeparator;
    }

    /**
     * Checks each UTF-16 char's block against cjkUnicodeBlocks and stops at the first hit.
     * Surrogate halves belong to surrogate blocks, so characters outside the Basic Multilingual
     * Plane never match.
     */
    static boolean containsCjk(String s)
    {
        boolean result = false;

        for (char c : s.toCharArray())
        {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);

            if (cjkUnicodeBlocks.contains(unicodeBlock))
            {
                result = true;
                break;
            }
        }
        return result;
    }
    
    static int measureStringWidth(String str, String fontFamily, int fontSize)
    {
        int width = 0;
        FontMetrics fontMetrics = getFontMetrics(fontFamily, fontSize);
        if (fontMetrics != null)
            width = fontMetrics.stringWidth(str);
        return width;
    }

    /**
     * Synchronized so the check and the insert on the shared static cache run as one step. The key
     * joins family and size, e.g. Arial at 14 becomes "Arial14".
     */
    private static synchronized FontMetrics getFontMetrics(String fontFamily, int fontSize)
    {
        String key = fontFamily + Integer.toString(fontSize);
        if (!fontMetricsCache.containsKey(key))
            fontMetricsCache.put(key, createFontMetrics(fontFamily, fontSize));
        return fontMetricsCache.get(key);
    }
          
    /**
     * Uses an identity transform with antialiasing and fractional metrics off, so no screen or
     * component is involved.
     */
    private static FontMetrics createFontMetrics(String fontFamily, int fontSize)
    {
        // FontDesignMetrics is a JDK-internal class that gives metrics without a component; its
        // factory is used, since Java 17 no longer opens the private constructor to reflection.
        return FontDesignMetrics.getMetrics(new Font(fontFamily, Font.PLAIN, fontSize), new FontRenderContext(new AffineTransform(), false, false));
    }

    /**
     * Wraps the snippet in a div styled with the family and a point size, has BasicHTML build a
     * view on htmlLabel, and returns its preferred horizontal span cast to an int; null or empty
     * gives 0.
     */
    static int measureHtmlWidth(String snippet, String fontFamily, int fontSize)
    {
        if (snippet == null || snippet.isEmpty())
            return 0;
        
            String fontSpec = "font-weight:normal;font-family:" + fontFamily + ";font-size:" + fontSize + "pt;";
            String schmucke = "<div style=\"" + fontSpec + "\">" + snippet + "</div";
            View htmlGuy = BasicHTML.createHTMLView(htmlLabel, schmucke);
            return (int)htmlGuy.getPreferredSpan(View.X_AXIS);
    }
}
