/*
 * Colours HTML source in a RichTextFX code area by splitting the text into style-class spans for
 * tags, attribute names, attribute values, link values and comments. Each text edit, once edits
 * pause for 5 ms, starts a task on a background thread. The task scans a snapshot of the text with
 * two regular expressions and builds spans that together cover every character. The finished spans
 * are applied to the area and cached, so reapplyHighlighting can restore the syntax colours after
 * other styles, such as search hits, have overwritten them. Setting new text, or starting a new
 * computation, clears that cache.
 */
package seo.spider.ui.htmlviewer;

import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.LineNumberFactory;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * The syntax highlighter that handles HTML tag typesetting.
 */
public class HtmlSyntaxHighlighter {

    private static final Logger logger = LogManager.getLogger(HtmlSyntaxHighlighter.class);

    /**
     * Matches either a tag, split into opening bracket, name, attributes and closing bracket, or a
     * comment, which may span lines because of DOTALL. The lookahead accepts a match only when a
     * newline follows 1 to 1,025 characters after its end, not counting a newline directly after
     * it, so a tag on a final line with no newline after it stays plain. "<!--" fails the tag
     * branch because "-" is not a word character and falls to the comment branch, while "<!DOCTYPE
     * html>" is styled as a tag.
     */
    private static final Pattern tagPattern = Pattern.compile(
        "(?<TAG>(?<OPENBRACKET><[/!]?)\\h*(?<TAGNAME>\\w+)(?<ATTRIBUTES>[^<>]*)\\h*(?<CLOSEBRACKET>/?>))(?=.[^\\n]{0,1024}\\n)" +
            "|(?<COMMENT><!--.*?-->)(?=.[^\\n]{0,1024}\\n)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * Only name=value pairs match, so an attribute without "=" stays inside the surrounding plain
     * span; names accept only letters and hyphens.
     */
    private static final Pattern attributePattern = Pattern.compile("(?<ANAME>[a-zA-Z-]+)\\h*(?<EQUALS>=)" +
        "\\h*(?<AVALUE>[\"']?[^\"']*[\"']?)", Pattern.CASE_INSENSITIVE);

    /**
     * A single worker thread, so highlight computations run one after another and never alongside
     * each other.
     */
    private final ExecutorService executor =
        Executors.newSingleThreadExecutor(new NamedThreadFactory("HTML Syntax Highlighter"));

    private final CodeArea codeArea;
    /**
     * Spans last applied to the area, or null when none belong to the current text;
     * reapplyHighlighting does nothing while this is null.
     */
    private StyleSpans<Collection<String>> styleSpans = null;

    /**
     * Constructs a new HTML syntax highlighter instance.
     */
    public HtmlSyntaxHighlighter() {
        codeArea = new CodeArea();
        codeArea.getStylesheets().add(HtmlSyntaxHighlighter.class.getResource("/css/HtmlViewer.css").toExternalForm());

        codeArea.setParagraphGraphicFactory(LineNumberFactory.get(codeArea));
        // Waits until edits pause for 5 ms, then starts a highlight task and keeps only the newest
        // result. A result is dropped if a newer task started, or the area's rich text changed
        // again, before it finished. A failed task is logged and never reaches applyStyleSpans.
        codeArea.plainTextChanges()
            .successionEnds(Duration.ofMillis(5))
            .supplyTask(this::createHighlightTask)
            .awaitLatest(codeArea.richChanges())
            .filterMap(t -> {
                if (t.isSuccess()) {
                    return Optional.of(t.get());
                }
                logger.warn("Exception during syntax highlighting: " + t.getFailure(), t.getFailure());
                return Optional.empty();
            })
            .subscribe(this::applyStyleSpans);
    }

    /**
     * Sets the source to display in the viewer.
     *
     * @param source the new source to display
     */
    public void setSourceText(final String source) {
        codeArea.clear();
        codeArea.replaceText(source);
        // Scrolls back to the first line so a newly loaded source opens at its top.
        codeArea.showParagraphAtTop(0);
        // Dropping the cached spans stops reapplyHighlighting from painting the previous text's
        // spans onto the new text before the fresh computation arrives.
        styleSpans = null;
    }

    /**
     * Returns the code area which contains the text to be text-formatted.
     *
     * @return the code area instance
     */
    public CodeArea getCodeArea() {
        return codeArea;
    }

    /**
     * Re-apply existing style spans on top of current source text.
     */
    public void reapplyHighlighting() {
        if (styleSpans != null) {
            applyStyleSpans(styleSpans);
        }
    }

    private Task<StyleSpans<Collection<String>>> createHighlightTask() {
        // The cache belongs to the text before this edit, so it must not be reapplied while the
        // new spans are computed.
        styleSpans = null;
        // Read on the calling thread; the background task sees only this immutable snapshot, never
        // the live area.
        String text = codeArea.getText();
        Task<StyleSpans<Collection<String>>> task = createTask(() -> computeStyleSpans(text));
        executor.execute(task);
        return task;
    }

    private StyleSpans<Collection<String>> computeStyleSpans(final String text) {
        Matcher matcher = tagPattern.matcher(text);
        int lastKwEnd = 0;
        StyleSpansBuilder<Collection<String>> spansBuilder = new StyleSpansBuilder<>();
        // Spans are added in text order and the builder records only lengths, so every gap between
        // matches must be filled with a plain span, or all later styles would shift.
        while (matcher.find()) {
            addPlainSpan(spansBuilder, lastKwEnd, matcher.start());

            if (matcher.group("COMMENT") != null) {
                addStyledSpan(spansBuilder, "comment", matcher.start(), matcher.end());
            } else if (matcher.group("TAG") != null) { // Use child groups to keep some of the text unformatted
                // Styles "<", "</" or "<!" plus any spaces and the tag name; for "<a href=\"x\">"
                // this gives tag-mark 2, then 9 characters from the attributes, then ">" as
                // tag-mark 1, for a total of 12.
                addStyledSpan(spansBuilder, "tag-mark", matcher.start("OPENBRACKET"), matcher.end("TAGNAME"));
                String attributes = matcher.group("ATTRIBUTES");
                if (!attributes.isEmpty()) {
                    highlightAttributes(spansBuilder, attributes);
                }
                addStyledSpan(spansBuilder, "tag-mark", matcher.end("ATTRIBUTES"), matcher.end("CLOSEBRACKET"));
            }
            lastKwEnd = matcher.end();
        }
        addPlainSpan(spansBuilder, lastKwEnd, text.length());
        return spansBuilder.create();
    }

    /**
     * The matcher runs on the attribute substring, so its offsets are relative to that substring.
     * This works because only differences between offsets reach the builder, and the final plain
     * span makes the pieces add up to exactly attributes.length(). For " href=\"x\"" the spans are
     * plain 1, attribute-name 4, tag-mark 1 and link 3.
     */
    private void highlightAttributes(final StyleSpansBuilder<Collection<String>> spansBuilder,
                                     final String attributes) {
        int lastKwEnd = 0;
        Matcher matcher = attributePattern.matcher(attributes);
        while (matcher.find()) {
            addPlainSpan(spansBuilder, lastKwEnd, matcher.start());
            addStyledSpan(spansBuilder, "attribute-name", matcher.start("ANAME"), matcher.end("ANAME"));
            addStyledSpan(spansBuilder, "tag-mark", matcher.end("ANAME"), matcher.end("EQUALS"));

            String name = matcher.group("ANAME");

            final String styleClass;
            // Values of href and src, in any letter case, get the "link" class instead of the
            // ordinary value class.
            if ("href".equalsIgnoreCase(name) || "src".equalsIgnoreCase(name)) {
                styleClass = "link";
            } else {
                styleClass = "attribute-value";
            }
            addStyledSpan(spansBuilder, styleClass, matcher.end("EQUALS"), matcher.end("AVALUE"));
            lastKwEnd = matcher.end();
        }
        addPlainSpan(spansBuilder, lastKwEnd, attributes.length());
    }

    private void applyStyleSpans(final StyleSpans<Collection<String>> styleSpans) {
        this.styleSpans = styleSpans;
        // The spans cover the whole snapshot text, so they are laid down from offset 0.
        codeArea.setStyleSpans(0, styleSpans);
    }

    private static void addPlainSpan(final StyleSpansBuilder<Collection<String>> builder, final int start,
                                     final int end) {
        // Touching matches give start equal to end, which adds a zero-length span.
        builder.add(Collections.emptyList(), end - start);
    }

    private static void addStyledSpan(final StyleSpansBuilder<Collection<String>> builder,
                                      final String styleClass, int start, int end) {
        builder.add(Collections.singleton(styleClass), end - start);
    }

    /**
     * SupplierTask is a raw Task, so this hands it back as Task<R> through an unchecked
     * conversion.
     */
    private static <R> Task<R> createTask(final Supplier<R> supplier) {
        return new SupplierTask(supplier);
    }

}
