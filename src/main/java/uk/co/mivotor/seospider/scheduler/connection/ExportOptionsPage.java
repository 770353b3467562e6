/*
 * Builds the Export tab of the task dialog, where a headless task's output folder, output mode,
 * save and sitemap flags, export selections and file format are chosen. The constructor lays out
 * the grid and disables every option except the headless tick box. It then wires that tick box so
 * that ticking it enables the rest and adds a validator on the output folder. The three selector
 * panes are filled with labels from the shared MenuLabelCollector and shown in pop-overs from
 * their buttons. loadTask copies the controls into a TaskBuilder only when headless is ticked.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.io.File;
import java.util.Arrays;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.DirectoryChooser;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;

import seo.spider.ui.UiPreferences;

import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.ValidatedTextField;

/**
 * Contains options for exporting after completing a crawl.
 */
class ExportOptionsPage extends ValidatedFormTab
{
    private final Label optionsLabel = new Label("Options");
    private final CheckBox headlessCheckBox = new CheckBox("Headless (required for exports)");
    private final ValidatedTextField outputFolderField = new ValidatedTextField();
    private final Button browseButton = new Button("Browse");

    private final RadioButton timestampDirRadio = new RadioButton("Create timestamped folder in output");
    private final RadioButton overwriteRadio = new RadioButton("Overwrite files in output");

    private final CheckBox saveCrawlCheckBox = new CheckBox("Save Crawl");
    private final CheckBox sitemapCheckBox = new CheckBox("Create XML Sitemap");
    private final CheckBox imagesSitemapCheckBox = new CheckBox("Create Images Sitemap");

    private final Button exportTabsButton = new Button("Export Tabs");
    private final Button bulkExportsButton = new Button("Bulk Exports");
    private final Button reportsButton = new Button("Reports");

    private final DropDown<String> formatDropDown = createFormatDropDown();

    private final DualListPane exportTabsSelector = new DualListPane();
    private final DualListPane bulkExportsSelector = new DualListPane();
    private final DualListPane reportsSelector = new DualListPane();

    private final Window window;
    private final UiPreferences settings;
    private final MenuLabelCollector exportOptions;

    private final Region content;

    ExportOptionsPage(Task task,
                      Window window,
                      UiPreferences settings,
                      MenuLabelCollector exportOptions)
    {
        this.window = window;
        this.settings = settings;
        this.exportOptions = exportOptions;

        // Must run before setOptionsEnabled, which walks the children of content; calling that
        // first would fail on a null content.
        content = buildPane();

        // Starts with every option disabled and no folder validator, matching the unticked
        // headless box; populate may tick it below.
        setOptionsEnabled(false);

        headlessCheckBox.setId("scheduler_headless");
        // Attached before populate runs, so when populate ticks the box for a headless task this
        // listener enables the options and registers the folder validator.
        headlessCheckBox.selectedProperty().addListener((v, o, n) -> setOptionsEnabled(n));

        browseButton.setOnAction(e -> chooseFolder());

        outputFolderField.setId("scheduler_output_folder");
        timestampDirRadio.setId("scheduler_use_timestamped_dir");
        overwriteRadio.setId("scheduler_overwrite_output");

        saveCrawlCheckBox.setId("schedulder_save_crawl");
        sitemapCheckBox.setId("scheduler_create_sitemap");
        imagesSitemapCheckBox.setId("scheduler_create_images_sitemap");
        exportTabsButton.setId("scheduler_export_tabs");
        bulkExportsButton.setId("scheduler_bulk_exports");
        reportsButton.setId("scheduler_reports");

        // Fills the available lists before populate adds the task's chosen items, and makes each
        // button open its own selector.
        wireActions();
        populate(task);
    }

    @Override
    public Tab createTab()
    {
        return new Tab("Export", content);
    }

    @Override
    public void loadTask(TaskBuilder builder)
    {
        // When headless is unticked nothing on this page reaches the builder, so the task keeps
        // whatever the builder holds for these fields.
        if(headlessCheckBox.isSelected())
        {
            builder.setHeadless(true)
                   .setOutputFolder(outputFolderField.getText())
                   .setUseTimestampedOutput(timestampDirRadio.isSelected())
                   .setOverwriteOutput(overwriteRadio.isSelected())
                   .setSaveCrawl(saveCrawlCheckBox.isSelected())
                   .setCreateSitemap(sitemapCheckBox.isSelected())
                   .setCreateImagesSitemap(imagesSitemapCheckBox.isSelected())
                   .setTabExports(exportTabsSelector.getSelectedItems())
                   .setBulkExports(bulkExportsSelector.getSelectedItems())
                   .setReports(reportsSelector.getSelectedItems())
                   .setOutputFormat(formatDropDown.getSelectedItem());
        }
    }

    /**
     * Rows 1 and 4 are left empty as spacing.
     */
    private Region buildPane()
    {
        // The ToggleGroup makes the two radios exclusive and preselects the first, so a new task
        // defaults to a timestamped folder.
        groupRadios(timestampDirRadio, overwriteRadio);

        final GridPane pane = createFormGrid();

        pane.getColumnConstraints()
            .add(createGrowColumn());

        // Lets the folder field take the spare width inside its HBox so the Browse button sits at
        // the row's end.
        HBox.setHgrow(outputFolderField.getNode(), Priority.ALWAYS);

        pane.add(optionsLabel, 0, 0);
        pane.add(headlessCheckBox, 1, 0);

        pane.add(new Label("Output Folder"), 0, 2);
        pane.add(createRow(outputFolderField.getNode(), browseButton), 1, 2);
        pane.add(createRow(timestampDirRadio, overwriteRadio), 1, 3);

        pane.add(new Label("Exports"), 0, 5);
        pane.add(saveCrawlCheckBox, 1, 5);
        pane.add(sitemapCheckBox, 1, 6);
        pane.add(imagesSitemapCheckBox, 1, 7);
        pane.add(createRow(exportTabsButton,
                           bulkExportsButton,
                           reportsButton,
                           new Label("Format"),
                           formatDropDown.getNode()), 1, 8);

        alignBaseline(pane);
        return pane;
    }

    private Node createRow(Node... nodes)
    {
        // Ten pixels between items, and baseline alignment keeps labels, buttons and fields in a
        // row on one text line.
        HBox box = new HBox(10, nodes);
        box.setAlignment(Pos.BASELINE_LEFT);
        return box;
    }

    private void groupRadios(RadioButton... buttons)
    {
        ToggleGroup group = new ToggleGroup();
        group.getToggles().addAll(buttons);
        // Index 0 is the first button passed in, here the timestamped-folder radio.
        group.selectToggle(group.getToggles()
                                .get(0));
    }

    private void wireActions()
    {
        loadExportTabs();
        loadBulkExports();
        loadReports();

        // Each click builds a new pop-over around the selector's content, but the DualListPane
        // fields live as long as the page, so choices survive closing the pop-over.
        exportTabsButton.setOnAction(e -> showPopover(exportTabsSelector.getContent(), exportTabsButton));
        bulkExportsButton.setOnAction(e -> showPopover(bulkExportsSelector.getContent(), bulkExportsButton));
        reportsButton.setOnAction(e -> showPopover(reportsSelector.getContent(), reportsButton));
    }

    private void loadExportTabs()
    {
        // Tab exports come from entry labels, bulk exports from menu labels and reports from
        // context menu labels of the same collector.
        exportTabsSelector.getAvailableItems()
                          .addAll(exportOptions.getEntryLabels());
    }

    private void loadBulkExports()
    {
        bulkExportsSelector.getAvailableItems()
                           .addAll(exportOptions.getMenuLabels());
    }

    private void loadReports()
    {
        reportsSelector.getAvailableItems()
                       .addAll(exportOptions.getContextMenuLabels());
    }

    private void populate(Task task)
    {
        // A null task (new dialog) or a task that isn't headless leaves the options at their
        // defaults, with only the output folder prefilled.
        if(task != null && task.isHeadless())
        {
            // Fires the headless listener, which enables the fields before they are filled.
            headlessCheckBox.setSelected(true);

            outputFolderField.setText(task.getOutputFolder());
            timestampDirRadio.setSelected(task.isUseTimestampedOutput());
            overwriteRadio.setSelected(task.isOverwriteOutput());

            saveCrawlCheckBox.setSelected(task.isSaveCrawl());
            sitemapCheckBox.setSelected(task.isCreateSitemap());
            imagesSitemapCheckBox.setSelected(task.isCreateImagesSitemap());

            exportTabsSelector.getSelectedItems()
                              .addAll(task.getTabExports());
            bulkExportsSelector.getSelectedItems()
                               .addAll(task.getBulkExports());
            reportsSelector.getSelectedItems()
                           .addAll(task.getReports());
            // Replaces the csv default chosen in createFormatDropDown.
            formatDropDown.setSelectedItem(task.getOutputFormat());
        }
        else
        {
            // The stored preference is only a starting value; the folder validator is not
            // registered until headless is ticked.
            outputFolderField.setText(settings.getOpenSaveDir2());
        }
    }

    private void showPopover(Region region, Node attachedTo)
    {
        final PopOver popOver = ComponentFactory.createPopover(region);
        // With the arrow on the pop-over's bottom edge, the pop-over opens above its button.
        popOver.setArrowLocation(PopOver.ArrowLocation.BOTTOM_CENTER);
        popOver.show(attachedTo);
    }

    private void chooseFolder()
    {
        final DirectoryChooser chooser = new DirectoryChooser();
        // Starts the chooser at the typed folder, or at the stored preference when the field is
        // empty.
        FileChooserUtils.setInitialDirectory(chooser,
                            outputFolderField.getText()
                                             .isEmpty() ? settings.getOpenSaveDir2() : outputFolderField.getText());
        final File dir = chooser.showDialog(window);

        // A null result means the dialog was cancelled, leaving the field and the preference
        // unchanged.
        if(dir != null)
        {
            outputFolderField.setText(dir.getAbsolutePath());
            // Remembers the choice through setOpenSaveDir for later choosers.
            settings.setOpenSaveDir(dir.getAbsolutePath());
        }
    }

    // Ignores the checkbox and label - handled separately.
    private void setOptionsEnabled(boolean enabled)
    {
        // Only direct grid children are touched; disabling a row HBox also disables the buttons,
        // fields and drop-down inside it.
        content.getChildrenUnmodifiable()
               .stream()
               .filter(n -> n != headlessCheckBox)
               .filter(n -> n != optionsLabel)
               .forEach(n -> n.setDisable(!enabled));

        if(enabled)
        {
            // While enabled the folder must be non-empty and an existing writable directory;
            // unregistering when disabled lets a non-headless task pass validation with any folder
            // text.
            registerValidator(outputFolderField, Validators.combineAnd(Validators.required(), Validators.dirExistsAndWritable()));
        }
        else
        {
            unregisterValidator(outputFolderField);
        }
    }

    private static DropDown<String> createFormatDropDown()
    {
        // @formatter:off
        DropDown<String> dropDown = new DropDown<>(Arrays.asList(
                "csv",
                "xlsx",
                "xls"
                                                         ));
        // @formatter:on
        dropDown.setId("scheduler_export_format");
        // Makes csv the default format for new tasks.
        dropDown.selectFirst();
        return dropDown;
    }
}
