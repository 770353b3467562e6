/*
 * Builds the Search Console dimension filter tab: device, country, and a search query filter made
 * of an operator plus free text, laid out in a three-row grid. Each control is wired at creation
 * to write its new value straight into the shared SpiderGSCConfig, so there is no separate save
 * step. The constructor then copies the stored values into the controls. The order is fixed: the
 * controls must exist before buildContent places them, and loadConfig runs after the listeners are
 * attached, so loading echoes each stored value back into the config unchanged.
 */
package seo.spider.configwindows.google.searchconsole;

import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import org.controlsfx.control.textfield.TextFields;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.PrefixSelectionComboBox;

public class DimensionFilterPane implements ConfigTab {
    private final SpiderGSCConfig config;

    private final ComboBox<DeviceType> deviceBox;
    private final ComboBox<Iso31661Alpha3CountryCode> countryBox;
    private final ComboBox<FilterOperator> operatorBox;
    private final TextField filterField;

    private final BorderPane root;
    /**
     * The grid, not root, is what setEnabled toggles, so disabling greys out the form while the
     * wrapping BorderPane itself stays enabled.
     */
    private Node content;

    DimensionFilterPane(SpiderGSCConfig gscConfig) {
        this.config = gscConfig;

        this.deviceBox = createDeviceBox();
        this.countryBox = createCountryBox();
        this.operatorBox = createOperatorBox();
        this.filterField = createFilterField();

        this.content = buildContent();
        loadConfig();

        this.root = new BorderPane(this.content);
    }

    @Override
    public BorderPane getPane() {
        return root;
    }

    @Override
    public String getTitle() {
        return "Dimension Filter";
    }

    @Override
    public String getDescription() {
        return "Dimension Filter";
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the grid cascades to every control in it. Editing stops, but the config keeps
        // whatever values were already written.
        content.setDisable(!enabled);
    }

    private Node buildContent() {
        GridPane filterGrid = new GridPane();
        {
            filterGrid.setVgap(10.0d);
            filterGrid.setHgap(10.0d);
            filterGrid.setPadding(new Insets(10.0d, 0.0d, 0.0d, 0.0d));
        }
        int i = 0;
        filterGrid.addRow(i, new Label("Show results for device: "), deviceBox);
        // Device and country span columns 1 and 2 so they line up with the operator box and text
        // field pair in the last row.
        GridPane.setColumnSpan(deviceBox, 2);

        filterGrid.addRow(++i, new Label("Country Filter: "), countryBox);
        GridPane.setColumnSpan(countryBox, 2);

        // Third row: label in column 0, operator in column 1, free-text field in column 2.
        filterGrid.addRow(++i, new Label(UiStrings.googleSearchConsoleSearchQueryFilterTitle() + ": "), operatorBox, filterField);

        return filterGrid;
    }

    private void loadConfig() {
        // Each select or setText here fires the listener registered in the matching create method,
        // writing the same value back to the config.
        deviceBox.getSelectionModel().select(config.getDevice());
        countryBox.getSelectionModel().select(config.getCountry());
        operatorBox.getSelectionModel().select(config.getFilterOperator());
        filterField.setText(config.getSearchQueryFilter());
    }

    private ComboBox<DeviceType> createDeviceBox() {
        ComboBox<DeviceType> deviceDropdown = new PrefixSelectionComboBox<>();
        {
            deviceDropdown.getItems().addAll(DeviceType.values());
            // Runs on every value change, including null if the selection is ever cleared, and
            // passes that value to the config as is.
            deviceDropdown.valueProperty().addListener((value, oldSelection, newSelection) -> config.setDevice(newSelection));
            // Hgrow plus an unbounded max width let the device box stretch across its two spanned
            // columns; the country box sets neither, so it keeps its preferred width.
            GridPane.setHgrow(deviceDropdown, Priority.ALWAYS);
            deviceDropdown.setMaxWidth(Double.MAX_VALUE);
        }
        return deviceDropdown;
    }

    private ComboBox<Iso31661Alpha3CountryCode> createCountryBox() {
        ComboBox<Iso31661Alpha3CountryCode> comboBox = new PrefixSelectionComboBox<>();
        comboBox.getItems().addAll(Iso31661Alpha3CountryCode.values());
        // Shows 30 rows at once in the popup because the country list is long.
        comboBox.setVisibleRowCount(30);
        comboBox.valueProperty().addListener((value, oldSelection, newSelection) -> config.setCountry(newSelection));

        return comboBox;
    }

    private ComboBox<FilterOperator> createOperatorBox() {
        ComboBox<FilterOperator> operator = ComponentFactory.createComboBox(
                Arrays.asList(FilterOperator.values()),
                ComponentFactory.oneLineListCell(FilterOperator::getLocalizedName));

        operator.getSelectionModel().select(config.getFilterOperator());
        // Uses the ComboBox action rather than a value listener; the action fires whenever the
        // value changes, so the programmatic selection in loadConfig also reaches the config.
        operator.setOnAction(event -> config.setFilterOperator(operator.getValue()));

        return operator;
    }

    private TextField createFilterField() {
        TextField filterField = TextFields.createClearableTextField();
        filterField.setPromptText(UiStrings.googleSearchConsoleSearchQueryFilterTextBoxTitle());
        // The invalidation listener copies the whole text on each edit, so the config always holds
        // the field's current contents, including an empty string after the clear button.
        filterField.textProperty().addListener(observable -> config.setSearchQueryFilter(filterField.getText()));
        return filterField;
    }
}
