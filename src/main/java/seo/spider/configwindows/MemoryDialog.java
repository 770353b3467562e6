/*
 * Lets the user pick a memory limit either from presets or as a custom value and unit, and writes
 * each change straight to the memory manager while showing or hiding the restart hint. The
 * controls fire through three swappable handler fields. Each handler first swaps in no-ops, then
 * changes the spinner and boxes from code, then rebinds. This stops those code-driven changes from
 * triggering the other handlers. Choosing CUSTOM unlocks the value and unit, and any other preset
 * locks them.
 */
package seo.spider.configwindows;

import static uk.co.mivotor.utils.ui.components.ComponentFactory.createComboBox;
import static uk.co.mivotor.utils.ui.components.ComponentFactory.oneLineListCell;
import static uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils.createFromHtml;
import static uk.co.mivotor.utils.utils.DigitalStorageConversions.convert;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.SpinnerValueFactory.IntegerSpinnerValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.MemoryManager;
import seo.spider.util.MemoryManagerFactory;
import seo.spider.util.MemorySetting;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers.Resizable;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;
import uk.co.mivotor.utils.utils.DigitalStorageConversions.Unit;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.PhysicalMemoryInfo;

/**
 * Contains one preset drop-down, changeable limit value and its units of measurement.
 * <p/>
 * The restart warning ("Please restart for these changes to take effect") is shown depending
 * on the current selection. I.e. if the user switches back to the setting that was in effect when
 * the dialog was first opened, the warning is hidden.
 */
public class MemoryDialog {

  private static final Logger logger = LogManager.getLogger(MemoryDialog.class);

  /**
   * Static, so the first dialog built in the process captures it and every later dialog reuses it.
   * The hint compares against this value rather than against the setting saved most recently.
   */
  private static MemorySetting defaultPreset;

  private final MemoryManager memoryConfig;
  private final TextFlow restartHint =
      createFromHtml("Please <b>restart</b> for these changes to take effect.");
  private final Region root;

  private Spinner<Integer> valueSpinner;
  private ComboBox<Unit> unitBox;
  private ComboBox<MemorySetting> presetBox;

  /**
   * With these no-op defaults, listener calls made before bindHandlers do nothing.
   */
  private Callback onValueChanged = () -> {
  };
  private BiConsumer<Unit, Unit> onUnitChanged = (from, to) -> {
  };
  private Consumer<MemorySetting> onPresetChanged = preset -> {
  };

  private MemoryDialog() {
    memoryConfig = MemoryManagerFactory.create();

    if (defaultPreset == null) {
      defaultPreset = memoryConfig.getMemory();
    }

    root = buildLayout();
  }

  public static void show(Window window) {
    InfoDialog.show(window, "Memory Configuration", new MemoryDialog().getRoot(), Resizable.FALSE);
  }

  private Node getRoot() {
    return root;
  }

  private Region buildLayout() {
    Region content = buildContent();

    BorderPane pane = new BorderPane(content);
    pane.setPadding(new Insets(10));
    return pane;
  }

  private Region buildContent() {
    valueSpinner = createSpinner();
    unitBox = createUnitBox();
    presetBox = createPresetBox();

    // Must run before bindHandlers, so that selecting the initial preset, unit and value doesn't
    // trigger a save.
    initSelection();
    bindHandlers();

    GridPane grid = createGrid();
    grid.add(new Label("Preset: "), 0, 0);
    grid.add(presetBox, 1, 0, 2, 1);
    grid.add(new Label("Value: "), 0, 1);
    grid.add(valueSpinner, 1, 1);
    grid.add(unitBox, 2, 1);


    BorderPane border = new BorderPane(grid);
    Label label = new Label("Configure how much memory the SEO Spider can use.");
    Label physicalLabel = new Label(physicalMemoryText());
    VBox box = new VBox(5, label, physicalLabel);
    box.setPadding(new Insets(0, 0, 15, 0));
    restartHint.setPadding(new Insets(10, 0, 0, 0));
    border.setTop(box);
    border.setBottom(restartHint);

    return border;
  }

  private void initSelection() {
    MemorySetting memory = memoryConfig.getMemory();
    // There are three cases. A listed preset, or a setting equivalent to DEFAULT, is shown with
    // the controls locked. Anything else is shown as CUSTOM with its own value and unit, and the
    // controls unlocked.
    if (memoryConfig.getAvailableSettings().contains(memory)) {
      presetBox.getSelectionModel().select(memory);
      showPresetValues(memory);
      setControlsEnabled(false);
    } else if (MemorySetting.DEFAULT.isEquivalentTo(memory)) {
      presetBox.getSelectionModel().select(MemorySetting.DEFAULT);
      showPresetValues(MemorySetting.DEFAULT);
      setControlsEnabled(false);
    } else {
      presetBox.getSelectionModel().select(MemorySetting.CUSTOM);
      unitBox.getSelectionModel().select(memory.getUnit());
      valueSpinner.getValueFactory().setValue(memory.getValue());
      setControlsEnabled(true);
    }

    restartHint.setVisible(!defaultPreset.isEquivalentTo(memory));
    // The bounds are set last because updateSpinnerBounds reads the unit box, and every branch
    // above has selected a unit by this point.
    updateSpinnerBounds();
  }

  private void convertValue(Unit from, Unit to) {
    clearHandlers();

    // Opening the range first stops the old unit's bounds from clamping the converted number. For
    // example, a value of 4 in GB with a max of 8 would otherwise cap the converted MB value at 8.
    resetSpinnerRange();

    int intValue = valueSpinner.getValue();
    // The result is cast to int, so only whole units reach the spinner.
    valueSpinner.getValueFactory().setValue((int) convert(intValue, from, to));
    updateSpinnerBounds();
    savePreset();

    bindHandlers();
  }

  private void onMemoryValueChanged() {
    clearHandlers();
    savePreset();

    bindHandlers();
  }

  private void applyPreset(MemorySetting preset) {
    clearHandlers();

    // CUSTOM only unlocks the controls and keeps the value already shown. Nothing is saved until
    // the value or the unit changes.
    if (preset.equals(MemorySetting.CUSTOM)) {
      setControlsEnabled(true);
    } else {
      // The range is opened before the preset's values are shown, so bounds left over from the
      // previous unit can't clamp them.
      resetSpinnerRange();
      showPresetValues(preset);
      setControlsEnabled(false);

      updateSpinnerBounds();
      savePreset();
    }

    bindHandlers();
  }

  /**
   * Removes the spinner limits before the value is changed.
   */
  private void resetSpinnerRange() {
    SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory = (IntegerSpinnerValueFactory) valueSpinner.getValueFactory();

    // A min of 0 and a max of Integer.MAX_VALUE accept any non-negative value while the next value
    // is being set.
    valueFactory.setMin(0);
    valueFactory.setMax(Integer.MAX_VALUE);
  }

  /**
   * The upper limit is the default memory converted to the selected unit; the lower limit is
   * 512 for MB and 1 for GB.
   */
  private void updateSpinnerBounds() {
    // Reads the unit box, which must already have a selection. With MB selected, for example, the
    // range runs from 512 up to the default memory expressed in MB. Max is set before min, and the
    // cast relies on the factory that createSpinner installs.
    int max = memoryConfig.getDefaultMemory().convertTo(unitBox.getValue()).getValue();
    int min = unitBox.getValue().equals(Unit.MB) ? 512 : 1;

    IntegerSpinnerValueFactory valueFactory = (IntegerSpinnerValueFactory) valueSpinner.getValueFactory();
    valueFactory.setMax(max);
    valueFactory.setMin(min);
  }

  private final String physicalMemoryText() {
    return "Physical memory installed in system: "
        + NumberFormat.USER.format(PhysicalMemoryInfo.getPhysicalMemoryGB()) + "GB";
  }

  private void savePreset() {
    // Saves whatever the spinner and unit box show at this moment, so callers update them before
    // calling it.
    MemorySetting memory = new MemorySetting(valueSpinner.getValue(), unitBox.getSelectionModel().getSelectedItem());
    boolean custom = !defaultPreset.isEquivalentTo(memory);
    restartHint.setVisible(custom);
    logger.info("Saving memory: " + memory);
    // Every accepted change is written to the memory manager at once.
    memoryConfig.setMemory(memory);
  }

  /**
   * Shows the value and unit of the given setting.
   */
  private void showPresetValues(MemorySetting memory) {
    unitBox.getSelectionModel().select(memory.getUnit());
    valueSpinner.getValueFactory().setValue(memory.getValue());
  }

  private void bindHandlers() {
    // Unit changes go through convertValue, so the amount keeps its size in the new unit rather
    // than reusing the same number.
    onUnitChanged = this::convertValue;
    onValueChanged = this::onMemoryValueChanged;
    onPresetChanged = this::applyPreset;
  }

  private void clearHandlers() {
    // The listeners read these fields on each event, so swapping in no-ops silences the controls
    // without removing the listeners.
    onUnitChanged = (from, to) -> {
    };
    onValueChanged = () -> {
    };
    onPresetChanged = preset -> {
    };
  }

  private void setControlsEnabled(boolean enabled) {
    // The preset box is never disabled, so the user can always move back to CUSTOM or to another
    // preset.
    unitBox.setDisable(!enabled);
    valueSpinner.setDisable(!enabled);
  }

  private GridPane createGrid() {
    ColumnConstraints firstColumn = new ColumnConstraints();
    ColumnConstraints growColumn = new ColumnConstraints();
    growColumn.setFillWidth(true);
    growColumn.setHgrow(Priority.ALWAYS);
    ColumnConstraints lastColumn = new ColumnConstraints();
    GridPane grid = new GridPane();
    grid.getColumnConstraints().add(firstColumn);
    grid.getColumnConstraints().add(growColumn);
    grid.getColumnConstraints().add(lastColumn);
    grid.setHgap(10);
    grid.setVgap(10);
    return grid;
  }

  private Spinner<Integer> createSpinner() {
    Spinner<Integer> spinner = new Spinner<>();
    // A placeholder range that stays until initSelection calls updateSpinnerBounds.
    IntegerSpinnerValueFactory factory = new IntegerSpinnerValueFactory(1, Integer.MAX_VALUE);
    spinner.setValueFactory(factory);
    SpinnerUtils.makeIntegerEditable(spinner);

    spinner.setMaxWidth(Double.MAX_VALUE);
    spinner.valueProperty().addListener((observable, oldValue, newValue) -> onValueChanged.call());
    return spinner;
  }

  private ComboBox<Unit> createUnitBox() {
    ComboBox<Unit> box =
        createComboBox(Arrays.asList(Unit.MB, Unit.GB), oneLineListCell(Unit::getLocalizedName));
    box.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
      // oldValue is the unit being left. Any selection made before bindHandlers, including the
      // first one, reaches only a no-op.
      onUnitChanged.accept(oldValue, newValue);
    });

    box.setMaxWidth(Double.MAX_VALUE);
    return box;
  }

  private ComboBox<MemorySetting> createPresetBox() {
    // Passes the chosen preset to the current handler, which is applyPreset once the handlers are
    // bound.
    ComboBox<MemorySetting> box =
        createComboBox(memoryConfig.getAvailableSettings(),
            oneLineListCell(MemorySetting::getLocalizedName),
            preset -> onPresetChanged.accept(preset));

    box.setMaxWidth(Double.MAX_VALUE);
    return box;
  }
}
