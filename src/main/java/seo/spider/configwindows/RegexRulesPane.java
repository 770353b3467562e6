/*
 * Builds a JavaFX pane that lists regex-and-replacement rules in a table and lets the user add,
 * edit in place and delete them. The constructor wraps the caller's list with
 * FXCollections.observableList, which is backed by that list, so every add, delete and cell edit
 * changes the list that was passed in. createContent must run before a delete, since it sets the
 * table field that removeRule reads. When the pane is not editable, the table and both buttons are
 * disabled and a notice is shown above them.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Window;
import javafx.util.Pair;

import seo.spider.config.SpiderURLRegexRule;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;

public class RegexRulesPane
{
	private final Window window;
	private boolean editable;
	private ObservableList<SpiderURLRegexRule> rules;
	private TableView<SpiderURLRegexRule> table;

	public RegexRulesPane(Window window, boolean editable, List<SpiderURLRegexRule> rules)
	{
		this.window = window;
		this.editable = editable;
		// The observable wrapper writes through to the given list, and the table views this same
		// wrapper.
		this.rules = FXCollections.observableList(rules);
	}

	public final Pane createContent()
	{
		BorderPane pane = new BorderPane();
		pane.setPadding(new Insets(10));

		if(!editable)
		{
			pane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
		}

		// Kept in a field because removeRule reads the current selection from it.
		table = createTable(rules);
		table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		pane.setCenter(table);

		BorderPane buttonPane = new BorderPane();
		buttonPane.setPadding(new Insets(10, 0, 0, 0));

		Button addButton = new Button("Add");
		addButton.setId("url_rewriting_regex_add");
		addButton.setOnAction(event -> addRule());
		buttonPane.setLeft(addButton);

		Button deleteButton = new Button("Delete");
		deleteButton.setId("url_rewriting_regex_delete");
		deleteButton.setOnAction(event -> removeRule());
		buttonPane.setRight(deleteButton);

		pane.setBottom(buttonPane);

		// Disabling the centre and bottom nodes greys out the table and both buttons, while the
		// notice label on top stays readable.
		pane.getCenter().setDisable(!editable);
		pane.getBottom().setDisable(!editable);

		return pane;
	}

	private void addRule()
	{
		// The regex field starts with the text "regex" and the replacement field starts empty.
		TextField regex = new TextField("regex");
		TextField replaceString = new TextField();

		GridPane pane = new GridPane();
		pane.setHgap(10);
		pane.setVgap(10);

		int row = 0;

		// The prompt spans both grid columns on row 0, so the two fields sit side by side on row
		// 1.
		pane.add(new Label("Enter a regex and what to replace it with"), 0, row, 2, 1);

		row++;

		pane.add(regex, 0, row);
		pane.add(replaceString, 1, row);

		// Request focus on the regex field by default.
		Platform.runLater(() -> regex.requestFocus());

		// The supplier reads both fields into a pair; a rule is added only if the returned
		// Optional holds that pair, and the table shows it at once because it views the same list.
		InputDialog.showAndWait(
				window,
				"Regex input",
				pane,
				() -> new Pair<>(regex.getText(), replaceString.getText()))
				.ifPresent(inputValues -> rules.add(new SpiderURLRegexRule(inputValues.getKey(), inputValues.getValue())));
	}

	private void removeRule()
	{
		// A value of -1 means no row is selected, so nothing is removed.
		int selectedIndex = table.getSelectionModel().getSelectedIndex();
		if(selectedIndex != -1)
		{
			rules.remove(selectedIndex);

			// After a removal, the selection moves to the row that slid into the deleted index, or
			// to the new last row if the last row was deleted. For example, deleting index 2 of
			// three rows leaves two rows, so index 1 is selected. Deleting the only row leaves the
			// index at -1, so nothing is selected.
			if(selectedIndex < rules.size())
			{
				table.getSelectionModel().select(selectedIndex);
			}
			else if(--selectedIndex != -1)
			{
				table.getSelectionModel().select(selectedIndex);
			}
		}
	}

	private TableView<SpiderURLRegexRule> createTable(ObservableList<SpiderURLRegexRule> rules)
	{
		// The table is built on the same observable list as the field, so added and removed rules
		// appear without a refresh.
		TableView<SpiderURLRegexRule> table = new TableView<>(rules);
		table.setId("url_rewriting_regex_table");
		table.setEditable(true);
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		TableColumn<SpiderURLRegexRule, String> column = new TableColumn<>("Regex");
		// ReadOnlyStringWrapper holds a copy of the current value, so typed edits reach the rule
		// only through the commit handlers set below.
		column.setCellValueFactory(features -> new ReadOnlyStringWrapper(features.getValue().getRegex()));
		column.setCellFactory(TextFieldTableCell.forTableColumn());
		column.setOnEditCommit(this::editRegex);

		TableColumn<SpiderURLRegexRule, String> column2 = new TableColumn<>("Replace");
		column2.setCellValueFactory(features -> new ReadOnlyStringWrapper(features.getValue().getReplace()));
		column2.setCellFactory(TextFieldTableCell.forTableColumn());
		column2.setOnEditCommit(this::editReplacement);

		table.getColumns().addAll(Arrays.asList(column, column2));

		return table;
	}

	@SuppressWarnings("unused")
	private void editRegex(TableColumn.CellEditEvent<SpiderURLRegexRule, String> event)
	{
		// The edited row index points into the table's items, which are the rules list, so the new
		// regex is set on the stored rule itself.
		event.getTableView().getItems().get(event.getTablePosition().getRow()).setRegex(event.getNewValue());
	}

	@SuppressWarnings("unused")
	private void editReplacement(TableColumn.CellEditEvent<SpiderURLRegexRule, String> event)
	{
		// Same as editRegex, but it sets the replacement text of the rule.
		event.getTableView().getItems().get(event.getTablePosition().getRow()).setReplace(event.getNewValue());
	}

}
