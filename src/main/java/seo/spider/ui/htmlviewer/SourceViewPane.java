/*
 * One titled viewer pane for an HTML source string. A toolbar holds a case-insensitive search
 * field with a "position/total" counter, next and previous buttons, and an export button, above a
 * scrollable, syntax-highlighted, read-only code area. A change to the source property replaces
 * the text and clears the search. Typing a query builds a new MatchCursor over the current text
 * and jumps to the first hit. A hit is shown by overwriting its range's syntax styles with
 * "highlighted", and each move first restores the cached syntax spans so that only one hit stays
 * marked.
 */
package seo.spider.ui.htmlviewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.Pair;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.model.TwoDimensional;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.components.SearchTableField;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

class SourceViewPane {

    private static final Logger logger = LogManager.getLogger(SourceViewPane.class);

    private final StringProperty sourceProperty;
    private final String title;
    private final Window owner;
    private final HtmlSyntaxHighlighter highlighter;
    private final CodeArea codeArea;
    private final Region root;

    /**
     * Replaced with a new cursor on every change of the query rather than updated in place.
     */
    private MatchCursor matches = new MatchCursor();
    /**
     * Assigned in createToolBar, after the source listener that uses it is registered; that
     * listener can only fire once construction has finished.
     */
    private TextField searchField;

    /**
     * Instantiates a new source view pane.
     *
     * @param sourceProperty the HTML source property
     * @param title          the pane title
     * @param owner          the pane owner window
     */
    public SourceViewPane(final StringProperty sourceProperty, final String title, final Window owner) {
        this.sourceProperty = sourceProperty;
        this.title = title;
        this.owner = owner;
        this.highlighter = createHighlighter();
        this.codeArea = highlighter.getCodeArea();

        // Clearing a non-empty search field fires its listener, which drops matches found in the
        // old text.
        sourceProperty.addListener((InvalidationListener)observable -> {
            highlighter.setSourceText(sourceProperty.get());
            searchField.clear();
        });
        ToolBar bar = createToolBar(title);
        // Disables the search and export controls while the area has no text.
        codeArea.textProperty().addListener((InvalidationListener)o -> bar.setDisable(codeArea.getText().isEmpty()));

        VirtualizedScrollPane<CodeArea> pane = new VirtualizedScrollPane<>(codeArea);
        VBox.setVgrow(pane, Priority.ALWAYS);

        root = new VBox(bar, pane);
    }

    public Node getRoot() {
        return root;
    }

    private ToolBar createToolBar(final String title) {
        Label titleLabel = new Label(title);
        Label matchCount = new Label("0");
        // Built before the buttons because they and the search listener all update the same count
        // label.
        searchField = createSearchBar(matchCount);

        Button findNext = createIconButton(FontAwesome.Glyph.ARROW_DOWN, "left-pill",
            event -> selectNextMatch(matchCount));
        findNext.setPadding(new Insets(0));
        Button findPrevious = createIconButton(FontAwesome.Glyph.ARROW_UP, "right-pill",
            event -> selectPreviousMatch(matchCount));
        HBox findNextAndPrevious = new HBox(findNext, findPrevious);

        Button exportSource = createLabelledButton("Export", FontAwesome.Glyph.UPLOAD, event -> exportSource());
        return new ToolBar(
            titleLabel,
            Padding.createHorizontalGlue(),
            searchField,
            findNextAndPrevious,
            new Separator(Orientation.VERTICAL),
            exportSource);
    }

    private TextField createSearchBar(final Label matchCountLabel) {
        TextField searchField = createSearchField(matchCountLabel);
        // The order matters: restore the syntax styles to wipe the old hit, then search the new
        // text, then select the first hit, which also updates the count. An empty query gives an
        // empty cursor and the label "0".
        searchField.textProperty().addListener((observable, oldValue, newValue) -> {
            logger.info("User searched for " + newValue);
            refreshHighlights();
            matches = findMatches(newValue);
            selectNextMatch(matchCountLabel);
        });
        // Pressing Enter moves to the next hit, wrapping to the first after the last.
        searchField.setOnAction(event -> selectNextMatch(matchCountLabel));
        return searchField;
    }

    private HtmlSyntaxHighlighter createHighlighter() {
        HtmlSyntaxHighlighter highlighter = new HtmlSyntaxHighlighter();
        CodeArea codeArea = highlighter.getCodeArea();

        MenuItem copyMenuItem = new MenuItem("Copy", FontAwesomeUtils.create(FontAwesome.Glyph.COPY));
        copyMenuItem.setOnAction(event -> codeArea.copy());
        // Disabled at first because nothing is selected; the listener below enables it only while
        // the selection is non-empty.
        copyMenuItem.setDisable(true);

        codeArea.setContextMenu(new ContextMenu(copyMenuItem));
        codeArea.selectionProperty().addListener((observable, oldValue, newValue) ->
            copyMenuItem.setDisable(newValue.getLength() == 0));

        // Read-only, though selecting and copying still work.
        codeArea.setEditable(false);
        return highlighter;
    }

    private void selectNextMatch(final Label matchCountLabel) {
        StringBuilder displayString = new StringBuilder();
        if (matches.hasNext()) {
            // Restoring the cached syntax spans removes the previous hit's "highlighted" class;
            // this has no effect while a new highlight computation is pending and nothing is
            // cached.
            refreshHighlights();
            final Pair<Integer, Integer> match = matches.next();
            highlightMatch(match);
            displayString.append(matches.currentPosition());
            displayString.append("/");
        }
        // Produces "1/3" after moving to the first of three hits, or just the total, such as "0",
        // when there are none.
        displayString.append(matches.size());
        matchCountLabel.setText(displayString.toString());
    }

    private void selectPreviousMatch(final Label matchCountLabel) {
        StringBuilder displayString = new StringBuilder();
        if (matches.hasPrevious()) {
            refreshHighlights();
            final Pair<Integer, Integer> match = matches.previous();
            highlightMatch(match);
            displayString.append(matches.currentPosition());
            displayString.append("/");
        }
        displayString.append(matches.size());
        matchCountLabel.setText(displayString.toString());
    }

    private void highlightMatch(final Pair<Integer, Integer> match) {
        final int matchStart = match.getKey();
        final int matchEnd = match.getValue();
        // Replaces the range's style classes with only "highlighted", so its syntax colours
        // disappear until the spans are reapplied.
        codeArea.setStyleClass(matchStart, matchEnd, "highlighted");
        codeArea.requestFollowCaret();
        // Compares columns only, ignoring lines. If the caret's column is left of the match's
        // start column, the caret goes to the match end, otherwise to its start. For example, with
        // the caret at column 0 and a match at columns 40 to 45, the caret moves to the end
        // offset, and the follow request scrolls it into view.
        if (codeArea.getCaretColumn() < codeArea.offsetToPosition(matchStart, TwoDimensional.Bias.Backward).getMinor()) {
            codeArea.moveTo(matchEnd);
        } else {
            codeArea.moveTo(matchStart);
        }
    }

    /**
     * Clears highlighting from the {@link #codeArea}.
     */
    private void refreshHighlights() {
        highlighter.reapplyHighlighting();
    }

    /**
     * The search is literal, case-insensitive and non-overlapping: searching "aa" in "aaa" gives
     * one match, [0, 2), because find resumes after each match's end.
     */
    private MatchCursor findMatches(final String query) {
        MatchCursor matches = new MatchCursor();
        if (!query.isEmpty()) {
            final String codeFragment = codeArea.getText();
            // Pattern.quote makes characters such as "." or "(" in the query match only
            // themselves.
            Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(codeFragment);
            while (matcher.find()) {
                matches.add(new Pair<>(matcher.start(), matcher.end()));
            }
        }
        return matches;
    }

    private void exportSource() {
        UserEventLogger.logUserClick("export source html");

        CheckedFileChooser fileChooser = new CheckedFileChooser();
        fileChooser.getExtensionFilters().clear();
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("HTML files", "*.html"));
        // The suggested name comes from the title, so "Original HTML" becomes "original_html",
        // with a filter for *.html files.
        fileChooser.setInitialFileName(title.toLowerCase().replaceAll(" ", "_"));

        File file = fileChooser.showSaveDialog(owner);
        // A null result means the dialog was cancelled, and nothing is written.
        if (file != null) {
            logger.info("Destination file: " + file);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Writes the property's value as UTF-8, not the code area's text;
                // try-with-resources closes the stream even when writing fails.
                IOUtils.write(sourceProperty.get(), outputStream, StandardCharsets.UTF_8);
            } catch (IOException ex) {
                logger.error("Failed to export data" + ex, ex);
                // The error is logged and shown in a dialog owned by the same window, then not
                // rethrown.
                ErrorDialog.showAndWait(owner, "File Save Failed", "Failed to save page source. " + ex);
            }
        }
    }

    private Button createIconButton(final FontAwesome.Glyph icon, final String styleClass,
                                    final EventHandler<ActionEvent> eventHandler) {
        return createStyledButton("", icon, styleClass, eventHandler);
    }

    private Button createLabelledButton(final String text, final FontAwesome.Glyph icon,
                                        final EventHandler<ActionEvent> eventHandler) {
        return createStyledButton(text, icon, null, eventHandler);
    }

    private Button createStyledButton(final String text, final FontAwesome.Glyph icon, final String styleClass,
                                      final EventHandler<ActionEvent> eventHandler) {
        Button button = new Button(text, FontAwesomeUtils.create(icon));
        // A null or empty class adds nothing, which is how labelled buttons get no extra class.
        if (styleClass != null && !styleClass.isEmpty()) {
            button.getStyleClass().add(styleClass);
        }
        button.setOnAction(eventHandler);
        button.setPrefHeight(27.0);
        return button;
    }

    private static TextField createSearchField(final Label searchLabel) {
        SearchTableField field = new SearchTableField("html_viewer_search_field");
        TextField searchField = field.getSearchField();
        field.addElementToRight(searchLabel, 0, true);
        return searchField;
    }

}
