/*
 * Static helpers that fill a TextFlow from HTML through TextFlowNodeBuilder and read its text
 * back. setHtml uses a new builder on each call and clears the existing children before adding the
 * new ones, so the content is replaced, not appended. getText joins the children's texts in their
 * display order.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class TextFlowUtils {

    private TextFlowUtils() {
    }

    public static void clear(TextFlow textFlow) {
        textFlow.getChildren().clear();
    }

    public static TextFlow createFromHtml(String html) {
        final TextFlow textFlow = new TextFlow();
        setHtml(textFlow, html);
        return textFlow;
    }

    public static void setHtml(TextFlow textFlow, String html) {
        final TextFlowNodeBuilder textFlowNodeBuilder = new TextFlowNodeBuilder();
        clear(textFlow);
        List<Node> nodes = textFlowNodeBuilder.build(html);
        textFlow.getChildren().addAll(nodes);
    }

    /**
     * A Hyperlink child, such as one produced by an anchor in setHtml, contributes its text;
     * every other child is cast to Text.
     */
    public static String getText(TextFlow textFlow) {
        final StringBuilder stringBuilder = new StringBuilder();
        // With the anchor example above this gives "seesitenow", because the spaces next to the
        // link were removed when it was built.
        textFlow.getChildren().stream().map(node -> node instanceof Hyperlink ? ((Hyperlink) node).getText() : ((Text) node).getText()).forEach(t -> stringBuilder.append(t));
        return stringBuilder.toString();
    }
}
