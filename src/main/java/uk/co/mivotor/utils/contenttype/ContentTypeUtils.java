/*
 * Classifies a Content-Type header value with case-insensitive substring tests, plus one constant
 * for CSS.
 */
package uk.co.mivotor.utils.contenttype;

public class ContentTypeUtils {

    private ContentTypeUtils() {
    }

    /**
     * Because it uses contains, parameters are tolerated: "TEXT/HTML; charset=UTF-8" lowercases to
     * "text/html; charset=utf-8" and matches. A null argument throws NullPointerException.
     */
    public static boolean isHtml(String contentType) {
        return contentType.toLowerCase().contains("text/html")
            || contentType.toLowerCase().contains("application/xhtml+xml");
    }

    public static boolean isJavascript(String contentType) {
        return contentType.toLowerCase().contains("text/javascript") ||
            contentType.toLowerCase().contains("application/javascript") ||
            contentType.toLowerCase().contains("application/x-javascript");
    }

    public static boolean isCSS(String contentType) {
        return contentType.toLowerCase().contains("text/css");
    }

    public static boolean isImage(String contentType) {
        // Any subtype matches, for example "image/png" or "image/svg+xml".
        return contentType.toLowerCase().contains("image/");
    }

    public static boolean isPDF(String contentType) {
        return contentType.toLowerCase().contains("application/pdf");
    }

    public static boolean isFlash(String contentType) {
        return contentType.toLowerCase().contains("application/x-shockwave-flash");
    }

    public static boolean isXml(String contentType) {
        return contentType.toLowerCase().contains("application/xml")
            || contentType.toLowerCase().contains("text/xml");
    }

    public static boolean isGz(String contentType) {
        return contentType.toLowerCase().contains("application/x-gzip");
    }

    /**
     * Returns the same literal that isCSS searches for.
     */
    public static String getCss() {
        return "text/css";
    }
}
