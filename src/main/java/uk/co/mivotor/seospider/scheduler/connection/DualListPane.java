/*
 * Lets the user pick a subset of strings from a pool, shown as two lists side by side with move
 * buttons between them and a search box under each list. availableItems holds every candidate and
 * selectedItems the chosen ones. The left view shows availableItems minus selectedItems through a
 * filter predicate, and a listener on selectedItems forces that filter to re-run. Buttons, double
 * clicks and the search fields change only selectedItems or the two predicates, and every move
 * clears both view selections. Change listeners enable or disable each button from the view
 * selections and the filtered lists.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;

public class DualListPane {
    private final ObservableList<String> availableItems = FXCollections.observableArrayList();
    private final ObservableList<String> selectedItems = FXCollections.observableArrayList();

    /**
     * The ListViews display these filtered views, not the backing lists, so items hidden by a
     * search are neither shown nor moved by the add-all and remove-all buttons.
     */
    private final FilteredList<String> filteredAvailable = new FilteredList<>(availableItems);
    private final FilteredList<String> filteredSelected = new FilteredList<>(selectedItems);

    private final ListView<String> availableView = new ListView<>(filteredAvailable);
    private final ListView<String> selectedView = new ListView<>(filteredSelected);

    private final Button addButton = ComponentFactory.createGrowingButton(FontAwesome.Glyph.ANGLE_RIGHT, e -> addSelected());
    private final Button removeButton = ComponentFactory.createGrowingButton(FontAwesome.Glyph.ANGLE_LEFT, e -> removeSelected());
    private final Button addAllButton = ComponentFactory.createGrowingButton(FontAwesome.Glyph.ANGLE_DOUBLE_RIGHT, e -> addAll());
    private final Button removeAllButton = ComponentFactory.createGrowingButton(FontAwesome.Glyph.ANGLE_DOUBLE_LEFT, e -> removeAll());

    private final Region content;

    public DualListPane() {
        // All four start disabled because the listeners below react only to later changes; filling
        // availableItems afterwards enables add-all through the filteredAvailable listener.
        addButton.setDisable(true);
        removeButton.setDisable(true);
        addAllButton.setDisable(true);
        removeAllButton.setDisable(true);
        availableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        selectedView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        availableView.getStyleClass().add("sf-listselection-left");
        addButton.getStyleClass().add("sf-listselection-move-right");

        // The predicate reads selectedItems live, but a FilteredList re-tests items only when its
        // source list changes or its predicate is replaced.
        filteredAvailable.setPredicate(s -> !selectedItems.contains(s));
        // re-apply the predicate so the available list reflects the new selection
        selectedItems.addListener((ListChangeListener<String>) change -> {
            // Setting null first is what forces the refresh, since assigning the same predicate
            // instance again is not a change to the property. Reading the current predicate keeps
            // any search term applied by filterAvailable.
            Predicate<? super String> predicate = filteredAvailable.getPredicate();
            filteredAvailable.setPredicate(null);
            filteredAvailable.setPredicate(predicate);
        });

        // Add is enabled only while at least one row is selected on the left; the next listener
        // does the same for remove on the right.
        availableView.getSelectionModel().getSelectedItems().addListener((ListChangeListener<String>) c ->
                addButton.setDisable(c.getList().isEmpty()));
        selectedView.getSelectionModel().getSelectedItems().addListener((ListChangeListener<String>) c ->
                removeButton.setDisable(c.getList().isEmpty()));
        // Add-all and remove-all follow what each view currently shows, so a search that matches
        // nothing disables them even when the backing list has items.
        filteredAvailable.addListener((ListChangeListener<String>) c ->
                addAllButton.setDisable(c.getList().isEmpty()));
        filteredSelected.addListener((ListChangeListener<String>) c ->
                removeAllButton.setDisable(c.getList().isEmpty()));

        // On a primary double click, the first click has already selected the row, so addSelected
        // moves it.
        availableView.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2) {
                addSelected();
            }
        });
        selectedView.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2) {
                removeSelected();
            }
        });

        // Built once, after all listeners are attached, and returned by every getContent call.
        content = buildLayout();
    }

    public Region getContent() {
        return content;
    }

    /**
     * Returns the live list, so changes made by callers appear at once on the right and hide those
     * items on the left.
     */
    public ObservableList<String> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Callers fill this live list with candidates; any item also in selectedItems stays hidden on
     * the left.
     */
    public ObservableList<String> getAvailableItems() {
        return availableItems;
    }

    /**
     * Three columns: both list columns grow and the middle button column keeps its natural width.
     * Row 0 holds the headings and row 1 the list panes.
     */
    private Region buildLayout() {
        GridPane grid = ComponentFactory.createGridPane(10);
        grid.setPadding(new Insets(10));
        grid.setPrefHeight(400);
        grid.getColumnConstraints().addAll(createGrowColumn(), new ColumnConstraints(), createGrowColumn());

        Label leftLabel = new Label("Available");
        StyleUtils.makeBold(leftLabel);
        Label rightLabel = new Label("Selected");
        StyleUtils.makeBold(rightLabel);

        grid.add(leftLabel, 0, 0);
        grid.add(rightLabel, 2, 0);
        grid.add(buildSearchablePane(availableView, this::filterAvailable), 0, 1);
        grid.add(buildButtonColumn(), 1, 1);
        grid.add(buildSearchablePane(selectedView, this::filterSelected), 2, 1);

        return grid;
    }

    private Region buildButtonColumn() {
        return new VBox(5, addButton, addAllButton, removeButton, removeAllButton);
    }

    /**
     * Each text change passes the whole field text to filter, which replaces that list's predicate
     * rather than narrowing the previous one.
     */
    private Region buildSearchablePane(ListView<String> listView, Consumer<String> filter) {
        TextField textField = TextFields.createClearableTextField();
        textField.setPromptText("Search");
        textField.textProperty().addListener((observable, oldValue, newValue) ->
                filter.accept(newValue));

        VBox pane = new VBox(5, listView, textField);
        pane.setPrefWidth(320);
        return pane;
    }

    /**
     * Adding to selectedItems fires its listener, which hides the moved items on the left.
     * Clearing the selections afterwards disables add and remove until the user picks again.
     */
    private void addSelected() {
        ObservableList<String> toAdd = availableView.getSelectionModel().getSelectedItems();
        selectedItems.addAll(toAdd);
        clearSelections();
    }

    private void removeSelected() {
        ObservableList<String> toRemove = selectedView.getSelectionModel().getSelectedItems();
        selectedItems.removeAll(toRemove);
        clearSelections();
    }

    /**
     * Copies only what the left view shows. For example, with available [a, ab, b] and search "a",
     * just a and ab are added.
     */
    private void addAll() {
        selectedItems.addAll(filteredAvailable);
        clearSelections();
    }

    /**
     * Removes only the items visible on the right under its current search.
     */
    private void removeAll() {
        selectedItems.removeAll(filteredSelected);
        clearSelections();
    }

    private void clearSelections() {
        availableView.getSelectionModel().clearSelection();
        selectedView.getSelectionModel().clearSelection();
    }

    private static ColumnConstraints createGrowColumn() {
        ColumnConstraints constraints = new ColumnConstraints();
        constraints.setHgrow(Priority.ALWAYS);
        return constraints;
    }

    /**
     * Keeps both rules: the item is not already selected, and it contains the term ignoring case.
     * For example, the term "Ex" keeps "index".
     */
    private void filterAvailable(String searchTerm) {
        filteredAvailable.setPredicate(s ->
                !selectedItems.contains(s) && s.toLowerCase().contains(searchTerm.toLowerCase()));
    }

    /**
     * Needs no selection rule because this view is built directly on selectedItems.
     */
    private void filterSelected(String searchTerm) {
        filteredSelected.setPredicate(s ->
                s.toLowerCase().contains(searchTerm.toLowerCase()));
    }
}
