/*
 * Base for task form tabs whose overall validity is the AND of the valid properties of the text
 * fields they register. Subclasses load a TaskBuilder, build their Tab and call registerValidator.
 * Each registration changes an observable set whose listener rebinds valid to the new conjunction.
 * Grid helpers give subclass forms a shared layout.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.util.HashSet;

import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.Tab;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.ValidatedTextField;

public abstract class ValidatedFormTab {
    private final ObservableSet<BooleanExpression> validityConditions = FXCollections.observableSet(new HashSet<>());
    private final BooleanProperty valid = new SimpleBooleanProperty(true);

    public ValidatedFormTab() {
        // Runs once before the listener is added, so valid starts true with no conditions.
        updateValidity();
        validityConditions.addListener((SetChangeListener<BooleanExpression>) c -> updateValidity());
    }

    public abstract void loadTask(TaskBuilder taskBuilder);

    public abstract Tab createTab();

    /**
     * Callers observe or bind to this expression; only updateValidity changes the property behind
     * it.
     */
    public final BooleanExpression isValid() {
        return valid;
    }

    /**
     * Adding the property changes the set, which rebinds valid to include this field.
     */
    final void registerValidator(ValidatedTextField field, Validators.Validator validator) {
        field.setValidator(validator);
        validityConditions.add(field.validProperty());
    }

    final void unregisterValidator(ValidatedTextField field) {
        field.removeValidator();
        validityConditions.remove(field.validProperty());
    }

    /**
     * Only the first column is constrained, so labels there are right-aligned; subclasses can add
     * more columns such as createGrowColumn.
     */
    final GridPane createFormGrid() {
        ColumnConstraints constraint1 = new ColumnConstraints();
        constraint1.setHalignment(HPos.RIGHT);

        GridPane grid = new GridPane();
        grid.getColumnConstraints().addAll(constraint1);
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10));
        grid.setPrefWidth(600);
        return grid;
    }

    final ColumnConstraints createGrowColumn() {
        ColumnConstraints column = new ColumnConstraints();
        column.setHgrow(Priority.ALWAYS);
        return column;
    }

    /**
     * Affects only the children present now; nodes added later keep their default alignment.
     */
    final void alignBaseline(GridPane grid1) {
        grid1.getChildren().forEach(node -> GridPane.setValignment(node, VPos.BASELINE));
    }

    // valid is the conjunction of all registered conditions, or true when there are none
    private void updateValidity() {
        // Unbinding first is required. A bound property cannot be rebound to the new conjunction,
        // and once unbound it keeps its last value, so it is set to true when there are no conditions.
        valid.unbind();
        if (!validityConditions.isEmpty()) {
            // With conditions a, b and c this binds to a.and(b).and(c). get() always finds a value
            // here because the set was just checked to be non-empty.
            valid.bind(validityConditions.stream().reduce(BooleanExpression::and).get());
        } else {
            valid.set(true);
        }
    }
}
