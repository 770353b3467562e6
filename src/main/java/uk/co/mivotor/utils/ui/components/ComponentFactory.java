/*
 * Static helpers that build preconfigured JavaFX and ControlsFX controls: buttons with text or a
 * FontAwesome glyph, combo boxes with custom cell renderers, checkboxes and text fields that
 * forward changes to a callback, grid panes, popovers and tooltips. Each method creates a new
 * control, wires the given handler into it and returns it. Some variants reuse the simpler ones
 * and then adjust size constraints.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.controlsfx.control.PopOver;
import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.FontAwesomeUtils;

public class ComponentFactory {

    private ComponentFactory() {
        // no instances
    }

    public static Button createButton(FontAwesome.Glyph glyph, EventHandler<ActionEvent> action) {
        Button button = new Button();
        button.setGraphic(FontAwesomeUtils.create(glyph));
        button.setOnAction(action);
        return button;
    }

    public static Button createButton(String text, EventHandler<ActionEvent> action) {
        Button button = new Button(text);
        button.setOnAction(action);
        return button;
    }

    /**
     * Uses a small glyph, tight padding and a tooltip so the button fits into a compact toolbar
     * row.
     */
    public static Button createToolbarButton(FontAwesome.Glyph glyph, String tip, EventHandler<ActionEvent> action) {
        Button button = new Button("", FontAwesomeUtils.create(glyph, FontAwesomeUtils.Size.SMALL));
        button.setStyle("-fx-padding: 2 5 3 5");
        button.setTooltip(new Tooltip(tip));
        button.setOnAction(action);
        return button;
    }

    /**
     * A max width of Double.MAX_VALUE lets a parent layout stretch the button to fill the
     * available width instead of keeping its preferred size.
     */
    public static Button createGrowingButton(String text, EventHandler<ActionEvent> action) {
        Button button = createButton(text, action);
        button.setMaxWidth(Double.MAX_VALUE);
        return button;
    }

    public static Button createGrowingButton(FontAwesome.Glyph glyph, EventHandler<ActionEvent> action) {
        Button button = createButton(glyph, action);
        button.setMaxWidth(Double.MAX_VALUE);
        return button;
    }

    /**
     * The 80 by 30 minimum keeps short labels such as OK from producing tiny buttons.
     */
    public static Button createControlButton(String text, EventHandler<ActionEvent> action) {
        Button button = createButton(text, action);
        button.setMinWidth(80);
        button.setMinHeight(30);
        return button;
    }

    public static <T> ComboBox<T> createComboBox(List<T> items, Callback<ListView<T>, ListCell<T>> renderer) {
        return createComboBox(items, renderer, null);
    }

    /**
     * The select handler may be null; without it, selection changes are not reported.
     */
    public static <T> ComboBox<T> createComboBox(List<T> items, Callback<ListView<T>, ListCell<T>> renderer, Consumer<T> selectHandler) {
        ComboBox<T> comboBox = new ComboBox<>();
        comboBox.getItems().addAll(items);
        comboBox.setCellFactory(renderer);
        // The renderer is also called once with a null list to build the cell shown in the closed
        // combo box, so the renderer must tolerate a null ListView.
        comboBox.setButtonCell(renderer.call(null));
        if (selectHandler != null) {
            comboBox.valueProperty().addListener((observable1, oldValue, newValue) -> selectHandler.accept(newValue));
        }
        // The value listener is attached before this call, so a non-empty list makes the select
        // handler receive the first item straight away. An empty list leaves the value null and
        // calls no handler.
        comboBox.getSelectionModel().selectFirst();
        return comboBox;
    }

    public static <T> ComboBox<T> createEditableComboBox(List<T> items, String prompt, Callback<ListView<T>, ListCell<T>> renderer, StringConverter<T> converter) {
        ComboBox<T> comboBox = new ComboBox<>();
        comboBox.getItems().addAll(items);
        comboBox.setEditable(true);
        comboBox.setConverter(converter);
        comboBox.setCellFactory(renderer);
        comboBox.setPromptText(prompt);

        // Auto-commit the editor on Focus lost
        comboBox.getEditor().focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                // Committing runs the editor text through the converter into the combo box value,
                // so typed text is not lost when the user tabs away without pressing Enter.
                comboBox.getEditor().commitValue();
            }
        });
        return comboBox;
    }

    /**
     * The returned factory ignores its ListView argument, so it also works for the null-list
     * button cell built in createComboBox.
     */
    public static <T> Callback<ListView<T>, ListCell<T>> oneLineListCell(Function<T, String> labelFunction) {
        return list -> new FunctionListCell<>(labelFunction);
    }

    public static <T> Callback<ListView<T>, ListCell<T>> twoLineListCell(Function<T, String> titleFunction, Function<T, String> subtitleFunction) {
        return list -> new TwoLineListCell<>(titleFunction, subtitleFunction, list);
    }

    public static <T> Callback<ListView<Selectable<T>>, ListCell<Selectable<T>>> checkboxCell(
            Function<Selectable<T>, String> titleFunction,
            Function<Selectable<T>, String> subtitleFunction,
            TwoLineCheckboxListCell.ClickBehaviour clickBehaviour) {
        return list -> new TwoLineCheckboxListCell<>(titleFunction, subtitleFunction, list, clickBehaviour);
    }

    public static CheckBox createCheckbox(String text, boolean selected, Consumer<Boolean> onChange) {
        CheckBox box = new CheckBox(text);
        box.setSelected(selected);
        // The action event fires on user clicks rather than on setSelected calls, so the initial
        // selected value is not reported to onChange.
        box.setOnAction(event -> onChange.accept(box.isSelected()));
        return box;
    }

    public static TextField createTextField(String innitialValue, Consumer<String> onChanged) {
        TextField tf = new TextField(innitialValue);
        // The listener fires on every later text change, including programmatic ones, but not for
        // the initial value.
        tf.textProperty().addListener((observable, oldValue, newValue) -> onChanged.accept(newValue));
        return tf;
    }

    public static GridPane createGridPane(double gap) {
        GridPane gridPane = new GridPane();
        gridPane.setHgap(gap);
        gridPane.setVgap(gap);
        return gridPane;
    }

    public static PopOver createPopover(Node contentNode) {
        PopOver popOver = createPopover();
        popOver.setContentNode(contentNode);
        return popOver;
    }

    public static PopOver createPopover() {
        PopOver popOver = new PopOver();
        // Non-detachable and non-animated, so the popover stays attached to its owner and appears
        // without a transition.
        popOver.setDetachable(false);
        popOver.setAnimated(false);
        return popOver;
    }

    /**
     * An empty text yields null, which makes setTooltip remove any tooltip. The text must not be
     * null, because isEmpty would throw a NullPointerException.
     */
    public static Tooltip createTooltip(String text) {
        if (text.isEmpty()) {
            return null;
        } else {
            return new Tooltip(text);
        }
    }


}
