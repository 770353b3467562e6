/*
 * Lays checkboxes out in a vertical box with 10-pixel spacing and stops the user from clearing the
 * last selected one. Every selection change on any added box recounts the whole group. The
 * observable list's change listener copies each newly added box into the container, so add is how
 * boxes reach the layout.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class CheckboxGroup {

    private final VBox container = new VBox(10);
    private final ObservableList<CheckBox> boxes = FXCollections.observableArrayList();

    public CheckboxGroup() {
        boxes.addListener((ListChangeListener<CheckBox>) c -> {
            while (c.next()) {
                container.getChildren().addAll(c.getAddedSubList());
            }
        });
    }

    public void add(CheckBox box) {
        boxes.add(box);
        box.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> updateDisabledState());
        updateDisabledState();
    }

    public Node getNode() {
        return container;
    }

    /**
     * With exactly one box selected, only that box is disabled. With zero, or with two or more,
     * every box is re-enabled. For example, selecting a second box releases the first.
     */
    private void updateDisabledState() {
        final List<CheckBox> selected = boxes.stream().filter(CheckBox::isSelected).collect(Collectors.toList());
        if (selected.size() == 1) {
            selected.get(0).setDisable(true);
        } else {
            boxes.forEach(box -> box.setDisable(false));
        }
    }
}
