package seo.spider.spider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.message.BasicHeaderElement;
import org.apache.http.message.BasicHeaderValueParser;

public class LinkHeaderParser {

    public static List<HeaderElement> parseLinkHeader(String link) {
        String escaped = escapeCommas(link);
        HeaderElement[] headerElements = BasicHeaderValueParser.parseElements(escaped, null);
        List<HeaderElement> result = new ArrayList<>(headerElements.length);
        for (HeaderElement element : headerElements) {
            result.add(new BasicHeaderElement(
                    unescapeCommas(element.getName()),
                    element.getValue(),
                    element.getParameters()));
        }
        return result;
    }

    private static String escapeCommas(String link) {
        return replaceInsideAngleBrackets(link, ",", "%2C");
    }

    private static String unescapeCommas(String link) {
        return replaceInsideAngleBrackets(link, "%2C", ",");
    }

    /**
     * Characters from '<' up to the next '>' collect in buffer. At '>' the buffer is replaced and
     * flushed, and '>' itself is appended directly. Text outside brackets is copied unchanged.
     */
    private static String replaceInsideAngleBrackets(String link, String toReplace, String replaceWith) {
        StringBuilder escape = new StringBuilder(link.length());
        StringBuilder buffer = new StringBuilder();
        boolean insideAngle = false;
        for (int i = 0; i < link.length(); i++) {
            char ch = link.charAt(i);

            if (ch == '<') {
                insideAngle = true;
            } else if (ch == '>') {
                insideAngle = false;
                // replaceAll takes a regex, but "," and "%2C" have no special characters in it, so
                // they match literally.
                escape.append(buffer.toString().replaceAll(toReplace, replaceWith));
                buffer = new StringBuilder();
            }

            if (insideAngle) {
                buffer.append(ch);
            } else {
                escape.append(ch);
            }
        }
        // Flushes text after an unclosed '<', with the same replacement.
        escape.append(buffer.toString().replaceAll(toReplace, replaceWith));
        return escape.toString();
    }
}
