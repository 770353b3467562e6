/*
 * Builds a pane for editing the URL parameters to remove, one per line, with a "Remove all" check
 * box and a Clear button. Every change to the text is split into lines and written straight into
 * the config, so there is no save step. While "Remove all" is ticked, the text area and the Clear
 * row are disabled. When the pane is not editable, the content and the Clear row are disabled and
 * the instruction header is replaced by a notice.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import seo.spider.config.SpiderURLReWritingConfig;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.LineEndingFormatter;

public class UrlParametersPane
{
	private final SpiderURLReWritingConfig config;
	private final boolean editable;

	public UrlParametersPane(boolean editable, SpiderURLReWritingConfig config)
	{
		this.editable = editable;
		this.config = config;
	}

	public Pane createContent()
	{
		return buildPane();
	}

	private Pane buildPane()
	{
		BorderPane headerPane = new BorderPane();
		headerPane.setPadding(new Insets(0, 0, 10, 0));
		headerPane.setTop(new Label("Add a list of parameters to be removed, one per line."));

		TextArea textArea = createTextArea();
		textArea.setTextFormatter(new LineEndingFormatter());

		BorderPane clearPane =  new BorderPane();
		clearPane.setPadding(new Insets(10, 0, 0, 0));
		// Clearing the text fires the text listener, so the config is rewritten from the empty
		// text.
		Button clearButton = createButton("Clear",
				event -> textArea.setText(""));
		textArea.setId("url_rewriting_text_area");
		clearPane.setRight(clearButton);
		// The initial disabled state follows the stored "Remove all" flag; the text area does the
		// same in createTextArea.
		clearPane.setDisable(config.isRemoveAll());

		CheckBox removeAllBox = createCheckBox(
				"Remove all",
				config.isRemoveAll(),
				selected -> {
					// Stores the flag and switches the text area and Clear row together; the
					// listed parameters stay in the config untouched.
					config.setRemoveAll(selected);
					textArea.setDisable(selected);
					clearPane.setDisable(selected);
		});

		VBox contentBox = new VBox(10,removeAllBox, textArea);
		// Lets the text area take all the spare vertical space in the box.
		VBox.setVgrow(textArea, Priority.ALWAYS);

		BorderPane rootPane = new BorderPane();
		rootPane.setPadding(new Insets(10));
		rootPane.setTop(headerPane);
		rootPane.setCenter(contentBox);
		rootPane.setBottom(clearPane);

		if(!editable)
		{
			rootPane.getCenter().setDisable(true);
			rootPane.getBottom().setDisable(true);
			// Replaces the instruction label with the licensed-users notice in the same header
			// slot.
			headerPane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
		}
		return rootPane;
	}

	private TextArea createTextArea()
	{
		// Lines are joined with "\n" to match the split in saveParameters, so loading and then
		// saving keeps the same list.
		String params = String.join("\n", config.getParameters());

		TextArea textArea = new TextArea(params);
		textArea.positionCaret(0);
		// Saves on every text change, including each keystroke, so the config always matches the
		// text shown.
		textArea.textProperty().addListener(observable -> saveParameters(textArea));
		textArea.setDisable(config.isRemoveAll());
		return textArea;
	}

	private Button createButton(String label, EventHandler<ActionEvent> buttonEvent)
	{
		Button button = new Button(label);
		button.setOnAction(buttonEvent);
		return button;
	}

	private CheckBox createCheckBox(String label, boolean checked, Consumer<Boolean> checkboxEvent)
	{
		CheckBox checkBox = new CheckBox(label);
		checkBox.setSelected(checked);
		// The handler receives the state after the user's click has toggled it.
		checkBox.setOnAction(event -> checkboxEvent.accept(checkBox.isSelected()));
		return checkBox;
	}

	private void saveParameters(TextArea textArea)
	{
		// String.split drops trailing empty strings, so "a\nb\n" gives [a, b], while empty text
		// gives a list holding a single empty string.
		List<String> allLines = Arrays.asList(textArea.getText().split("\n"));
		config.setParameters(allLines);
	}
}
