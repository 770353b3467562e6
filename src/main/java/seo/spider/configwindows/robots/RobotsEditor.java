/*
 * Provides the editing half of the custom robots dialog: a line-numbered text area whose content
 * is stored as the override for the URL selected in RobotsOverridesPane, plus a field for testing
 * a path against that text. Every edit writes the override and clears the last test result. A test
 * builds a checker from the current text, recolours the test button green or red and highlights
 * the deciding line. setSelection must be called before any text change or button action, because
 * those handlers read the selection.
 */
package seo.spider.configwindows.robots;

import java.util.Collections;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.textfield.TextFields;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.LineNumberFactory;

import seo.spider.config.CustomRobotsConfig;
import seo.spider.config.RobotsOverride;
import seo.spider.config.SpiderConfig;
import seo.spider.robots.RobotsAnswer;
import seo.spider.robots.RobotsCheckerFactory;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.ColorUtils;

class RobotsEditor
{
	/**
	 * Colours for the allowed and blocked test results; the focus ring uses a brighter shade of
	 * the same colour.
	 */
	private static final java.awt.Color greenColor = new java.awt.Color(0, 150, 0);
	private static final java.awt.Color redColor = new java.awt.Color(220, 0, 0);

	private final SpiderConfig config;
	private final CustomRobotsConfig robotsConfig;
	private final CodeArea textArea;
	private final Label lineLabel;
	private final TextField pathField;
	private final Button testButton;
	private final Button saveButton;
	private final Pane root;
	private final CustomRobotsDialog dialog;
	private RobotsOverridesPane selection;

	/**
	 * The selection is not set here; CustomRobotsDialog.init links it right after construction.
	 */
	RobotsEditor(final CustomRobotsDialog owner, final SpiderConfig config)
	{
		this.dialog = owner;
		this.config = config;

		robotsConfig = config.getCustomRobotsConfig();
		textArea = createEditor();
		lineLabel = new Label();
		pathField = createPathField();
		testButton = RobotsUtils.createButton(UiStrings.customRobotsButtonTest(), event -> runPathTest());
		saveButton = RobotsUtils.createButton(UiStrings.customRobotsDownloadRobots(), event -> showTestDialog());
		root = buildUi();
	}

	void setSelection(RobotsOverridesPane selectionPane) { selection = selectionPane; }

	Pane getRoot()
	{
		return root;
	}

	void setEnabled(final boolean enabled)
	{
		root.setDisable(!enabled);
	}

	void setText(final String text)
	{
		// Replacing the text fires the change listener, so loading text also writes it back as the
		// selected URL's override and clears any test highlight.
		textArea.replaceText(text);
		// The caret and viewport return to the start so that newly loaded text is shown from its
		// first line.
		textArea.moveTo(0);
		textArea.showParagraphAtTop(0);
	}

	void setStatus(final String message)
	{
		lineLabel.setText(message);
	}

	void setButtonText(final String text)
	{
		saveButton.setText(text);
	}

	void loadRobots()
	{
		// With no overrides stored there is nothing to load. If the selected URL has no override,
		// or cannot be parsed within the maximum URL length, the current text stays unchanged.
		if(!robotsConfig.getOverrides().isEmpty())
		{
			RobotsUtils.toUrl(selection.getSelectedUrl(), config.getCrawlConfig().getMaxURLLength())
					.flatMap(url -> robotsConfig.findOverride(url))
					.map(RobotsOverride::getCustomRobots)
					.ifPresent(this::setText);
		}
	}

	private Pane buildUi()
	{
		textArea.getStylesheets().add(RobotsEditor.class.getResource("/css/custom_robots_text_area.css").toExternalForm());
		textArea.setPrefSize(600, 450);

		final Button btnClear = RobotsUtils.createButton(UiStrings.customRobotsClear(), event -> setText(""));

		final BorderPane robotsEditorBottomBar = new BorderPane();
		robotsEditorBottomBar.setPadding(new Insets(5));
		robotsEditorBottomBar.setStyle("-fx-background-color: " + ColorUtils.colorToCssString(CustomRobotsDialog.backgroundColor) + ";" +
				"-fx-border-color: " + ColorUtils.colorToCssString(CustomRobotsDialog.borderColor) + ";" +
				"-fx-border-width: 1 0 0 0;");
		robotsEditorBottomBar.setLeft(saveButton);
		robotsEditorBottomBar.setRight(btnClear);

		final BorderPane robotsEditorPane = new BorderPane();
		robotsEditorPane.setStyle("-fx-border-color: " + ColorUtils.colorToCssString(CustomRobotsDialog.borderColor) + ";" +
				"-fx-border-width: 1");
		robotsEditorPane.setCenter(new VirtualizedScrollPane<>(textArea));
		robotsEditorPane.setBottom(robotsEditorBottomBar);

		HBox.setHgrow(pathField, Priority.ALWAYS);
		testButton.setMinWidth(80);
		pathField.setStyle("-fx-background-color: none");

		final HBox testPathPane = new HBox();
		testPathPane.setPadding(new Insets(5));
		testPathPane.setAlignment(Pos.CENTER_LEFT);
		testPathPane.setStyle("-fx-background-color: white;-fx-border-color: " + ColorUtils.colorToCssString(CustomRobotsDialog.borderColor) + ";-fx-border-width: 1");

		lineLabel.setPadding(Insets.EMPTY);
		pathField.setPadding(Insets.EMPTY);

		testPathPane.getChildren().add(lineLabel);
		testPathPane.getChildren().add(pathField);
		final Region space = new Region();
		space.setMinWidth(10);
		testPathPane.getChildren().add(space);
		testPathPane.getChildren().add(testButton);

		final VBox vBox = new VBox(10);
		vBox.setPadding(new Insets(0, 0, 0, 10));
		vBox.getChildren().add(robotsEditorPane);
		vBox.getChildren().add(testPathPane);

		VBox.setVgrow(robotsEditorPane, Priority.ALWAYS);

		return vBox;
	}

	private CodeArea createEditor()
	{
		final CodeArea codeArea = new CodeArea();
		codeArea.setParagraphGraphicFactory(LineNumberFactory.get(codeArea));
		// Every change saves, so there is no separate save step. The test result is cleared
		// because it no longer matches the text.
		codeArea.textProperty().addListener((ChangeListener<String>)(obs, oldText, newText) -> {
			saveRobots();
			clearTestResult();
		});

		return codeArea;
	}

	private void saveRobots()
	{
		// With nothing selected, edits stay only in the editor and are not stored anywhere.
		if (!selection.isSelectionEmpty())
		{
			RobotsUtils.toUrl(selection.getSelectedUrl(), config.getCrawlConfig().getMaxURLLength())
					.ifPresent(url -> robotsConfig.putRobotOverride(url, textArea.getText()));
		}
	}

	private TextField createPathField()
	{
		final TextField pathField = TextFields.createClearableTextField();
		pathField.setPromptText("enter path to test");
		pathField.setOnAction(event -> runPathTest());
		// Changing the path invalidates the shown result, so the button and the highlight reset.
		pathField.textProperty().addListener((InvalidationListener) obs -> clearTestResult());
		return pathField;
	}

	void showTestDialog()
	{
		// Opens the dialog for the selected URL; nothing happens if that value cannot be turned
		// into a URL.
		RobotsUtils.toUrl(selection.getSelectedUrl(), config.getCrawlConfig().getMaxURLLength())
				.ifPresent(v -> dialog.openFor(v));
	}

	private void runPathTest()
	{
		final String host = selection.getSelectedUrl();
		// The path is trimmed and appended to the selected URL after a slash, so a path of " a "
		// is checked as the selected URL plus "/a". The checker uses the editor text, not the
		// stored override, together with the configured user agent.
		final RobotsAnswer answer = RobotsUtils.toUrl(host, config.getCrawlConfig().getMaxURLLength())
				.map(url -> RobotsCheckerFactory.createCheckerForContent(textArea.getText(), url, config.getPersistableState().mUserAgentConfig).check(host + "/" + pathField.getText().trim(), false))
				.orElse(null);
		// An unparsable selected URL leaves the button in its previous state.
		if (answer == null)
		{
			return;
		}

		if (answer.isAllowed())
		{
			testButton.setText(UiStrings.customRobotsButtonTestAllowed());
			testButton.setStyle("-fx-base: " + ColorUtils.colorToCssString(greenColor) + ";" +
					"-fx-text-fill: white;" +
					"-fx-focus-color: " + ColorUtils.colorToCssString(greenColor.brighter()) + ";");

			highlightLine(answer.getLineNumber(), "green");
		}
		else
		{
			testButton.setText(UiStrings.customRobotsButtonTestBlocked());
			testButton.setStyle("-fx-base: " + ColorUtils.colorToCssString(redColor) + ";" +
					"-fx-text-fill: white;" +
					"-fx-focus-color: " + ColorUtils.colorToCssString(redColor.brighter()) + ";");

			highlightLine(answer.getLineNumber(), "red");
		}
	}

	private void highlightLine(final int lineNumber, final String style)
	{
		if (lineNumber != 0)
		{
			final int lineStart = StringUtils.ordinalIndexOf(textArea.getText(), "\n", lineNumber - 1) + 1;
			int lineEnd = StringUtils.ordinalIndexOf(textArea.getText(), "\n", lineNumber);
			if (lineEnd == -1)
			{
				// no \n found at the end of the last line of the file
				lineEnd = textArea.getText().length();
			}
			textArea.setStyle(lineStart, lineEnd, Collections.singleton(style));
		}
	}

	private void clearTestResult()
	{
		// Resets the button to its untested look; this label is a literal, not the UiStrings text
		// used for results.
		testButton.setText("Test");
		testButton.setStyle("");
		// Clears styles over the whole text, which removes any earlier line highlight.
		textArea.clearStyle(0, textArea.getLength());
	}
}
