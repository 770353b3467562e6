package uk.co.mivotor.utils.dialogs.content;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.utils.SystemInfo;

public class AboutContent {

    private final SystemInfo systemInfo;
    private final int titleFontSize;
    private final int bodyFontSize;

    public AboutContent(SystemInfo systemInfo, int titleFontSize, int bodyFontSize) {
        this.systemInfo = systemInfo;
        this.titleFontSize = titleFontSize;
        this.bodyFontSize = bodyFontSize;
    }

    /**
     * Inserts text into the HTML without escaping, so markup inside text, such as the bold tags
     * the caller adds, is rendered.
     */
    private static String styledDiv(int fontSize, String text) {
        return "<div style='font-size:" + fontSize + "px;font-family:arial'>" + text + "</div>";
    }

    public String generate() {
        StringBuilder sb = new StringBuilder();

        // When there are no projects, the builder stays empty and the last div has no content.
        if (!systemInfo.getOpenSourceProjects().isEmpty()) {
            sb.append(Keys.aboutListTitle());
            sb.append(":<br/>");
            // Each project becomes an indented bullet line whose link text is the URL itself.
            for (OpenSourceProject op : systemInfo.getOpenSourceProjects()) {
                sb.append("&nbsp;&nbsp;• ");
                sb.append(op.getName());
                sb.append(": <a href='");
                sb.append(op.getUrl());
                sb.append("'>");
                sb.append(op.getUrl());
                sb.append("</a><br/>");
            }
        }

        String html = "<html>"
            + styledDiv(titleFontSize, "<b>" + systemInfo.getApplicationName() + "</b>")
            + styledDiv(bodyFontSize, Keys.aboutVersion() + " " + systemInfo.getApplicationVersion()) + "<br>"
            + styledDiv(bodyFontSize, "© Copyright Acme Widgets Corp 2018") + "<br>"
            + styledDiv(bodyFontSize, sb.toString())
            + "</html>";
        return html;
    }
}
