/*
 * Turns a small subset of HTML into a list of JavaFX nodes for a text flow: styled Text nodes for
 * ordinary text and Hyperlink nodes for anchors. build streams the markup as Jericho segments;
 * tags only change the builder's state fields (bold, link, colour, space trimming), while text
 * segments become nodes styled by that state. Anchor text is held back until the closing anchor,
 * which emits one Hyperlink that opens its target in a browser. build resets all state first, so
 * one builder can be reused, and each call returns a fresh list.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.paint.Color;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import net.htmlparser.jericho.CharacterReference;
import net.htmlparser.jericho.EndTag;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.StreamedSource;
import net.htmlparser.jericho.Tag;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.BrowserOpener;

public class TextFlowNodeBuilder {

    private static final Logger logger = LogManager.getLogger(TextFlowNodeBuilder.class);

    /**
     * Only b start and end tags change this, so nesting is not counted: an inner closing b ends
     * bold for the rest of the outer one.
     */
    private boolean bold;
    private boolean inLink;
    private Color color;
    /**
     * Set right after a hyperlink is added and cleared after the next text segment, so only the
     * text that follows a link loses its leading space.
     */
    private boolean trimLeadingSpace;
    private String linkHref;
    private String linkText;
    /**
     * Replaced by resetState, so a list returned by an earlier build is not changed by later
     * builds.
     */
    private List<Node> nodes;

    public TextFlowNodeBuilder() {
        resetState();
    }

    public List<Node> build(String html) {

        resetState();

        final StreamedSource source = new StreamedSource(html);

        for (Segment segment : source) {
            if (segment instanceof Tag) {
                final Tag tag = (Tag) segment;
                if ("b".equalsIgnoreCase(tag.getName())) {
                    bold = tag instanceof StartTag;
                } else if ("a".equalsIgnoreCase(tag.getName())) {
                    inLink = tag instanceof StartTag;
                    if (inLink) {
                        // The value of the anchor's first attribute is taken as the link target,
                        // whatever that attribute is named.
                        linkHref = ((StartTag) tag).getAttributes().get(0).getValue();
                    } else {
                        // The single space that ends the text just before a link is removed here,
                        // and the one that starts the text after it is removed through
                        // trimLeadingSpace. For example, "see <a href=x>site</a> now" gives Text
                        // "see", Hyperlink "site" and Text "now".
                        if (!nodes.isEmpty()) {
                            final Node lastNode = nodes.get(nodes.size() - 1);
                            if (lastNode instanceof Text) {
                                final Text lastText = (Text) lastNode;
                                lastText.setText(lastText.getText().replaceAll(" $", ""));
                            }
                        }
                        // The fields change as parsing continues, so they are copied into final
                        // locals; the lambdas need effectively final values, and the click handler
                        // keeps the target from this moment.
                        final String href = linkHref;
                        final String anchorText = linkText;
                        logger.debug(() -> "Adding hyperlink href:" + href + ",  anchorText:" + anchorText);
                        final Hyperlink hyperlink = new Hyperlink(anchorText);
                        hyperlink.setStyle("-fx-border-width: 0");
                        hyperlink.setOnAction(event -> BrowserOpener.open(href));
                        nodes.add(hyperlink);
                        trimLeadingSpace = true;
                    }
                } else if ("font".equalsIgnoreCase(tag.getName())) {
                    // Any font tag, start or end, first resets the colour to black. A start tag
                    // with a color attribute then sets it through Color.web, which accepts names
                    // or hex values and throws IllegalArgumentException for text it cannot parse.
                    color = Color.BLACK;
                    if (tag instanceof StartTag) {
                        final StartTag startTag = (StartTag) tag;
                        Optional.ofNullable(startTag.getAttributeValue("color")).ifPresent(colorValue -> {
                            color = Color.web(colorValue);
                        });
                    }
                } else if ("p".equalsIgnoreCase(tag.getName())) {
                    // Only the closing p adds a newline, so an opening p adds nothing.
                    if (tag instanceof EndTag) {
                        addPlainText("\n", false);
                    }
                } else if ("br".equalsIgnoreCase(tag.getName())) {
                    addPlainText("\n", false);
                }
            } else {
                // Character references are decoded, so "&amp;" becomes "&"; other text segments
                // are used as written.
                final String text = segment instanceof CharacterReference ? CharacterReference.decode(segment) : segment.toString();
                logger.debug(() -> "Text: (" + text + ")");
                // Bold is checked before the link state, so bold text inside an anchor becomes a
                // bold Text node and not anchor text.
                if (bold) {
                    addText(text, FontWeight.BOLD, color, trimLeadingSpace);
                } else if (inLink) {
                    // Each segment replaces the one before, so only the last text segment before
                    // the closing anchor becomes the link's label.
                    linkText = text;
                } else {
                    addPlainText(text, trimLeadingSpace);
                }
                trimLeadingSpace = false;
            }
        }

        // A failure to close the source is only logged; the nodes built so far are still returned.
        try {
            source.close();
        } catch (IOException e) {
            logger.warn("Failed to close StreamedSource for html " + html + " " + e, e);
        }
        return nodes;
    }

    private void resetState() {
        bold = false;
        inLink = false;
        trimLeadingSpace = false;
        linkHref = "";
        linkText = "";
        color = Color.BLACK;
        nodes = new LinkedList<>();
    }

    private void addText(String text, FontWeight weight, Color color, boolean replaceLeadingSpace) {
        logger.debug(() -> "Adding text:" + text + ", weight: " + weight + ", replaceLeadingSpace: " + replaceLeadingSpace);
        final Text textNode = TextFlowFontFactory.createText(text, weight, color);
        if (replaceLeadingSpace) {
            // The pattern removes just one leading space, so "  x" becomes " x".
            textNode.setText(textNode.getText().replaceAll("^ ", ""));
        }
        nodes.add(textNode);
    }

    private void addPlainText(String text, boolean replaceLeadingSpace) {
        addText(text, FontWeight.NORMAL, color, replaceLeadingSpace);
    }
}
