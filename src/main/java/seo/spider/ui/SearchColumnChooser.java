/*
 * Provides a caret button that opens a popover listing every column name, with check marks showing
 * which columns the column prefs mark as search-enabled. Each opening rebuilds the list from both
 * suppliers and records the enabled set as a comma-joined string. When the popover loses focus,
 * the checks are written back to the prefs and saved. onChange fires only if the newly joined set
 * differs from that snapshot.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

import org.controlsfx.control.CheckListView;
import org.controlsfx.control.PopOver;
import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;

public class SearchColumnChooser
{
	/**
	 * Queried again on every rebuild, so the list follows the current set of column names.
	 */
	private final Supplier<List<String>> columnNames;
	/**
	 * Read fresh on every use; the search-enabled flags in these prefs are the stored choice that
	 * the check marks start from.
	 */
	private final Supplier<ColumnPrefsAccess> prefsSupplier;
	private final Callback onChange;
	private final Node chooserNode;
	/**
	 * Replaced on every buildCheckList call; the footer buttons and saveSearchPrefs act on
	 * whichever list was built last.
	 */
	private CheckListView<String> checkList;
	/**
	 * The comma-joined search-enabled names captured when the popover opens, compared on focus
	 * loss to decide whether onChange runs.
	 */
	private String lastSearchColumns;

	public SearchColumnChooser(Supplier<List<String>> columnNames, Supplier<ColumnPrefsAccess> prefsSupplier, Callback onChange)
	{
		this.columnNames = columnNames;
		this.prefsSupplier = prefsSupplier;
		this.onChange = onChange;
		checkList = buildCheckList();

		chooserNode = createButtonPane();
	}

	public List<String> getCheckedColumns()
	{
		// Rebuilds from the prefs first, so the result lists the prefs' search-enabled columns
		// that are also in the name list, not checks that have not been saved yet.
		buildCheckList();
		return checkList.getCheckModel().getCheckedItems();
	}

	public Node getNode()
	{
		return chooserNode;
	}

	private Node createButtonPane()
	{
		StackPane buttonPanel = new StackPane();

		Button columnManagerButton = new Button("",
												FontAwesomeUtils.create(FontAwesome.Glyph.CARET_DOWN,
																		FontAwesomeUtils.Size.SMALL));
		columnManagerButton.setFont(new Font(5));
		columnManagerButton.setTooltip(new Tooltip("Select which columns to search in"));
		columnManagerButton.setId("search_column_chooser_button");

		final PopOver popOver = ComponentFactory.createPopover();
		popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

		// when the popover loses focus, save the choice and notify if the searched columns changed
		popOver.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, focused) ->
																				{
																					// Focus loss is the only point where the choice is
																					// committed; the footer offers only select-all and
																					// clear-all, with no confirm button.
																					if (!focused)
																					{
																						UserEventLogger.logUserClick("away from search column chooser");
																						
																						saveSearchPrefs();

																						// Compares after saving against the snapshot:
																						// enabled A,B at opening and A,B,C now gives "A,B,C"
																						// against "A,B", so onChange runs; ticking C and
																						// unticking it again gives equal strings and no
																						// call.
																						if (!joinSearchColumnNames().equals(
																								lastSearchColumns))
																						{
																							onChange.call();
																						}
																					}
																				}
		);

		columnManagerButton.setOnAction(event ->
										{
											// A second click while the popover is showing only
											// hides it.
											if (popOver.isShowing())
											{
												popOver.hide();
											}
											else
											{
												UserEventLogger.logUserClick("search column chooser");
												// New content for each opening, which also rebuilds
												// checkList from the current prefs.
												popOver.setContentNode(createPopoverContent());
												popOver.show(buttonPanel);
												// The snapshot is taken from the prefs, not from the
												// check list, so both sides of the later comparison
												// use the same source and separator.
												lastSearchColumns = joinSearchColumnNames();
											}
										});

		buttonPanel.getChildren().add(columnManagerButton);
		return buttonPanel;
	}

	private String joinSearchColumnNames()
	{
		// Joins base names in prefs order with bare commas, so the same enabled set always gives
		// the same string.
		return prefsSupplier.get().getColumnPrefs().stream().filter(PrefsColumnData::isSearchEnabled)
							.map(PrefsColumnData::getBaseName).collect(Collectors.joining(","));
	}

	private Node createPopoverContent()
	{
		final BorderPane pane = new BorderPane();
		pane.setTop(createPopoverHeader());
		pane.setCenter(buildCheckList());
		pane.setBottom(createPopoverFooter());

		return pane;
	}

	private Node createPopoverHeader()
	{
		HBox popoverHeader = new HBox(10.0);
		popoverHeader.setPadding(new Insets(6.0, 6.0, 6.0, 6.0));
		popoverHeader.setAlignment(Pos.CENTER);
		popoverHeader.setStyle("-fx-background-color: #dddddd;");

		Label header = new Label("Search Columns");
		header.setFont(Font.font(14.0));

		popoverHeader.getChildren().add(header);

		return popoverHeader;
	}

	private Node createPopoverFooter()
	{
		HBox popoverFooter = new HBox(10.0);
		popoverFooter.setPadding(new Insets(6.0, 6.0, 6.0, 6.0));
		popoverFooter.setAlignment(Pos.CENTER);
		popoverFooter.setStyle("-fx-background-color: #dddddd;");

		Button selectAll = new Button("Select All",
									  FontAwesomeUtils.create(FontAwesome.Glyph.CHECK_SQUARE,
															  FontAwesomeUtils.Size.SMALL));
		selectAll.setId(JavaFxIds.fromUserFacingString(UiStrings.selectAll()));
		selectAll.setOnAction(event ->
								{
									UserEventLogger.logUserClick("select all columns");
									checkList.getCheckModel().checkAll();
								});

		Button clearAll = new Button("Clear All",
									 FontAwesomeUtils.create(FontAwesome.Glyph.SQUARE_ALT,
															 FontAwesomeUtils.Size.SMALL));
		clearAll.setId(JavaFxIds.fromUserFacingString(UiStrings.clearAll()));
		clearAll.setOnAction(event ->
							 {
								 UserEventLogger.logUserClick("clear all columns");
								 checkList.getCheckModel().clearChecks();
							 });

		popoverFooter.getChildren().addAll(selectAll, clearAll);
		return popoverFooter;
	}

	private CheckListView<String> buildCheckList()
	{
		// Copies the supplied names so the observable list wraps a list private to this check
		// view.
		ArrayList<String> allColumnNames = new ArrayList<String>(columnNames.get());

		checkList = new CheckListView<>(FXCollections.observableList(allColumnNames));

		// Check marks are matched to prefs by base name.
		prefsSupplier.get().getColumnPrefs().stream().filter(PrefsColumnData::isSearchEnabled)
					 .forEach(p -> checkList.getCheckModel().check(p.getBaseName()));

		return checkList;
	}

	private void saveSearchPrefs()
	{
		// Joined with ", " for the log message only; the change test uses joinSearchColumnNames
		// instead.
		String checkedItems = checkList.getCheckModel().getCheckedItems().stream().collect(Collectors.joining(", "));

		UserEventLogger.logUserClick("Search Columns filter. Selected Columns = [" + checkedItems + "]");

		for (PrefsColumnData pcd : prefsSupplier.get().getColumnPrefs())
		{
			int index = checkList.getCheckModel().getItemIndex(pcd.getBaseName());
			// A pref whose base name is not in the check list gets -1 and keeps its current search
			// flag.
			if (index != -1)
			{
				pcd.setSearchEnabled(checkList.getCheckModel().isChecked(index));
			}
		}
		// Saves once, after every flag has been updated.
		prefsSupplier.get().saveColumnPrefs();
	}
}
