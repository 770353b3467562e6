/*
 * Ties one row of grid controls to the extractor at a fixed index in the custom-extraction config.
 * Creation reads the current info into a name field, an extraction-type drop-down, a data-type
 * drop-down, a pattern field, a status indicator and an attribute field, places them in the
 * owner's grid, and only then attaches listeners. Any edit goes through onUiChanged, which copies
 * every control back into the info and refreshes visibility, prompts and validation from the
 * extraction type. A reset, whether from choosing the INACTIVE type or from the owner's clear-all
 * button, detaches the listeners, resets the stored extractor, reloads the controls and reattaches
 * the listeners.
 */
package seo.spider.configwindows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.util.Supplier;
import org.controlsfx.control.textfield.TextFields;

import seo.spider.extraction.CustomExtractionInfo;
import seo.spider.extraction.ExtractionConfigStatus;

import uk.co.mivotor.ui.ControlIds;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.StatusIndication;
import uk.co.mivotor.utils.utils.Translatable;

import javafx.event.ActionEvent;

class ExtractionRow {
    private final int index;
    private final TextField nameField;
    private final DropDown<CustomExtractionInfo.ExtractionType> typeDropDown;
    private final DropDown<CustomExtractionInfo.DataType> dataTypeDropDown;
    private final TextField patternField;
    private final StatusIndication statusIndicator;
    private final TextField functionField;
    /**
     * Kept in a field so that the same listener instance can be removed again in removeListeners;
     * a new lambda would not match.
     */
    private InvalidationListener inputListener = o -> onUiChanged();
    private Consumer<CustomExtractionInfo.ExtractionType> typeChangeHandler = this::extractionTypeChanged;
    private Consumer<CustomExtractionInfo.DataType> dataTypeChangeHandler = v -> onUiChanged();

    final CustomExtractionDialog owner;

    public ExtractionRow(CustomExtractionDialog owner, int index, GridPane table) {
        this.owner = owner;
        this.index = index;
        // The Supplier form builds the message only when debug logging is enabled; the cast
        // selects log4j's Supplier overload.
        CustomExtractionDialog.logger.debug((Supplier<Object>) () -> logPrefix() + "customExtractionInfo" + ":" + " " + currentInfo());

        this.nameField = createNameField();
        // typeDropDown must exist before dataTypeDropDown, because dataTypeOptions reads the
        // selected extraction type.
        this.typeDropDown = createTypeDropDown();
        typeDropDown.setId(ControlIds.customExtractionTypeId(this.index));
        this.dataTypeDropDown = createDataTypeDropDown();
        dataTypeDropDown.setId(ControlIds.customExtractionModeId(this.index));
        this.patternField = createPatternField();
        patternField.setId(ControlIds.customExtractionExpressionId(this.index));
        this.statusIndicator = StatusIndication.createValidStatusIndication();
        this.functionField = createFunctionField();
        functionField.setId(ControlIds.customAttributeFieldId(index));
        addToPane(table);
        updateControlStates();
        // Listeners are attached last, so filling in the controls cannot trigger onUiChanged.
        addListeners();

        // UI responses to a reset-to-defaults forced by a clear-all
        owner.clearAllButton.addEventHandler(ActionEvent.ACTION, event -> resetToDefaults());
    }

    public void resetToDefaults() {
        CustomExtractionDialog.logger.debug((Supplier<Object>) () -> logPrefix() + "updating config to defaults");
        // Listeners come off first; otherwise each setText below would fire onUiChanged and write
        // a half-loaded row into the config.
        removeListeners();
        owner.spiderConfig.getCustomExtractionConfig().resetExtractor(index);
        initializeFieldsFromConfig();
        addListeners();
    }

    private void initializeFieldsFromConfig() {
        CustomExtractionInfo initialInfo = currentInfo();
        nameField.setText(initialInfo.getName());
        typeDropDown.setSelectedItem(initialInfo.getExtractionType());
        dataTypeDropDown.setSelectedItem(initialInfo.getDataType());
        patternField.setText(initialInfo.getExpression());
        functionField.setText(initialInfo.getAttribute());
        updateControlStates();
    }

    /**
     * Looked up from the config on every call, so the row always sees whatever object currently
     * sits at its index, including after resetExtractor.
     */
    private CustomExtractionInfo currentInfo() {
        return owner.spiderConfig.getCustomExtractionConfig().getFilters().get(index);
    }

    private void addToPane(GridPane table) {
        // The column order here must match the constraints the dialog sets: the pattern is column
        // 2 and the attribute field is column 5.
        table.addRow(index, nameField, typeDropDown.getNode(), patternField, statusIndicator.getComponent(), dataTypeDropDown.getNode(), functionField);
    }

    private TextField createPatternField() {
        TextField field = TextFields.createClearableTextField();
        field.setText(currentInfo().getExpression());
        // Editable only with the full version; updateControlStates later changes this field's
        // visibility but not this flag.
        field.setDisable(!owner.spiderConfig.isFullVersionEnabled());
        return field;
    }

    private TextField createFunctionField() {
        TextField field = TextFields.createClearableTextField();
        field.setText(currentInfo().getAttribute());
        field.setDisable(!owner.spiderConfig.isFullVersionEnabled());
        return field;
    }

    private TextField createNameField() {
        TextField field = TextFields.createClearableTextField();
        field.setText(currentInfo().getName());
        field.setDisable(!owner.spiderConfig.isFullVersionEnabled());
        field.setTooltip(new Tooltip("Extractor name, for example \"price\", to make reports easier to read"));
        return field;
    }

    private DropDown<CustomExtractionInfo.ExtractionType> createTypeDropDown() {
        DropDown<CustomExtractionInfo.ExtractionType> dropDown = new DropDown<>(
                Arrays.asList(CustomExtractionInfo.ExtractionType.values()),
                Translatable::getLocalizedName);
        dropDown.setSelectedItem(currentInfo().getExtractionType());
        dropDown.setTooltip("Select a mode of extraction");
        dropDown.getNode().setDisable(!owner.spiderConfig.isFullVersionEnabled());
        return dropDown;
    }

    private DropDown<CustomExtractionInfo.DataType> createDataTypeDropDown() {
        DropDown<CustomExtractionInfo.DataType> dropDown = new DropDown<>(
                dataTypeOptions(),
                Translatable::getLocalizedName);
        dropDown.setSelectedItem(currentInfo().getDataType());
        dropDown.setTooltip("Select the data to extract");
        dropDown.getNode().setDisable(!owner.spiderConfig.isFullVersionEnabled());
        return dropDown;
    }

    /**
     * INNER_HTML, OUTER_HTML and INNER_TEXT are always offered; FUNCTION_VALUE is added only for
     * XPATH. An XPath row therefore has four options and every other type has three.
     */
    private List<CustomExtractionInfo.DataType> dataTypeOptions() {
        List<CustomExtractionInfo.DataType> options = new ArrayList<>();
        options.add(CustomExtractionInfo.DataType.INNER_HTML);
        options.add(CustomExtractionInfo.DataType.OUTER_HTML);
        options.add(CustomExtractionInfo.DataType.INNER_TEXT);
        if (typeDropDown.getSelectedItem().equals(CustomExtractionInfo.ExtractionType.XPATH)) {
            options.add(CustomExtractionInfo.DataType.FUNCTION_VALUE);
        }
        return options;
    }

    /**
     * Replaces the options for the new type, then calls selectFirst; the first option in every
     * list is INNER_HTML.
     */
    private void refreshDataTypes() {
        dataTypeDropDown.setItems(dataTypeOptions());
        dataTypeDropDown.selectFirst();
    }

    private void removeListeners() {
        nameField.textProperty().removeListener(inputListener);
        typeDropDown.setOnAction(null);
        dataTypeDropDown.setOnAction(null);
        patternField.textProperty().removeListener(inputListener);
        functionField.textProperty().removeListener(inputListener);
    }

    private void addListeners() {
        nameField.textProperty().addListener(inputListener);
        typeDropDown.setOnAction(typeChangeHandler);
        dataTypeDropDown.setOnAction(dataTypeChangeHandler);
        patternField.textProperty().addListener(inputListener);
        functionField.textProperty().addListener(inputListener);
    }

    /**
     * The config is written with the current data-type selection before the options are rebuilt
     * for the new type.
     */
    private void extractionTypeChanged(CustomExtractionInfo.ExtractionType type) {
        onUiChanged();
        refreshDataTypes();
    }

    private void onUiChanged() {
        CustomExtractionDialog.logger.debug((Supplier<Object>) () -> logPrefix() + "updating configuration from UI change");
        CustomExtractionInfo.ExtractionType selectedType = typeDropDown.getSelectedItem();

        // Choosing INACTIVE discards the row's settings by resetting the extractor, instead of
        // storing the other field values.
        if (CustomExtractionInfo.ExtractionType.INACTIVE == selectedType) {
            resetToDefaults();
        } else {
            // Every control is copied on each change, not just the one that fired, so the info
            // always matches the whole row.
            currentInfo().setName(nameField.getText());
            currentInfo().setExtractionType(selectedType);
            currentInfo().setDataType(dataTypeDropDown.getSelectedItem());
            currentInfo().setExpression(patternField.getText());
            currentInfo().setAttribute(functionField.getText());
            updateControlStates();
        }
        CustomExtractionDialog.logger.debug((Supplier<Object>) () -> logPrefix() + "configuration updated to: " + currentInfo());
    }

    private void updateControlStates() {
        CustomExtractionDialog.logger.debug((Supplier<Object>) () -> logPrefix() + "enabling and disabling stuff");
        // Read from the stored info, not from the drop-down, so the controls reflect what was
        // actually saved.
        CustomExtractionInfo.ExtractionType selectedType = currentInfo().getExtractionType();

        // Each ExtractionType supplies its own prompts and tooltips, and decides which controls
        // are shown or usable.
        nameField.setPromptText(selectedType.getNamePrompt());
        nameField.setDisable(!selectedType.isNameEnabled());

        dataTypeDropDown.getNode().setVisible(selectedType.isDataTypeVisible());

        patternField.setVisible(selectedType.isExpressionVisible());
        patternField.setPromptText(selectedType.getExpressionPrompt());
        patternField.setTooltip(new Tooltip(selectedType.getExpressionTooltip()));

        functionField.setVisible(selectedType.isAttributeVisible());
        functionField.setPromptText(selectedType.getAttributePrompt());
        functionField.setTooltip(new Tooltip(selectedType.getAttributeTooltip()));

        updateStatus();
    }

    private void updateStatus() {
        CustomExtractionInfo currentInfo = currentInfo();
        // Hidden whenever isValidType is false; otherwise validateConfig decides between the valid
        // state and an invalid state that shows its reason.
        statusIndicator.setVisible(currentInfo.isValidType());

        if (currentInfo.isValidType()) {
            ExtractionConfigStatus status = currentInfo.validateConfig();
            if (status.isValid()) {
                statusIndicator.setValid();
            } else {
                statusIndicator.setInvalid(status.getReason());
            }
        }
    }

    /**
     * For index 3 this gives "config[3] ", so log lines from different rows can be told apart.
     */
    private String logPrefix() {
        return "config[" + index + "] ";
    }
}
