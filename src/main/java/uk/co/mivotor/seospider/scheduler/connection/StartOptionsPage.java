/*
 * Builds the Start Options tab of the task dialog: crawl mode and seed, config file, and which
 * link-metric and Google APIs the task uses. Switching the mode to LIST shows a browse button and
 * makes the seed a required existing file, while spider mode drops that check. Google Analytics
 * and Search Console are configured through GoogleAccountTabs content shown in pop-overs. When the
 * edited task already uses an account not connected in this session, the page first reconnects on
 * a background thread under a progress dialog. loadTask copies the choices into a TaskBuilder,
 * attaching an account config only when one can be found.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.PopOver;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.UiPreferences;
import seo.spider.ui.filters.FileFilters;

import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.ValidatedTextField;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Contains options for the main spider options - seed, config and APIs.
 */
class StartOptionsPage extends ValidatedFormTab
{
    private static final Logger logger = LogManager.getLogger(StartOptionsPage.class);

    /**
     * One named worker thread runs every account reconnect, so reconnects queue one after another
     * and don't block the JavaFX thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Scheduling Google APIs"));

    private final DropDown<SpiderMode> modeDropDown = createModeDropDown();

    private final ValidatedTextField seedField = new ValidatedTextField();
    private final Button seedBrowseButton = new Button("Browse");

    private final ValidatedTextField configField = new ValidatedTextField();
    private final Button configBrowseButton = new Button("Browse");

    private final CheckBox majesticCheckBox = new CheckBox("Majestic");
    private final CheckBox mozscapeCheckBox = new CheckBox("Mozscape");
    private final CheckBox ahrefsCheckBox = new CheckBox("Ahrefs");
    private final CheckBox analyticsCheckBox = new CheckBox(UiStrings.schedulerUiStartOptsUseGa());
    private final CheckBox searchConsoleCheckBox = new CheckBox("Google Search Console");

    private final Button analyticsConfigButton = new Button("Configure");
    private final Button searchConsoleConfigButton = new Button("Configure");

    private final UiPreferences settings;
    private final Window window;

    private final GoogleAccountTabs accounts;

    private Task task;

    StartOptionsPage(Task task, UiPreferences settings, Window window)
    {
        this.settings = settings;
        this.window = window;

        // Built from the task before the task field is set; the account tabs keep their own
        // connection state, which the uses and config methods below read.
        accounts = new GoogleAccountTabs(task);

        // Hidden at first because the drop-down starts in spider mode; the mode handler shows it
        // for LIST.
        seedBrowseButton.setVisible(false);
        seedField.setId("scheduler_crawl_seed_input");
        seedField.setPromptText("http://");

        modeDropDown.setOnAction(mode ->
                                 {
                                     boolean list = mode == SpiderMode.LIST;
                                     seedBrowseButton.setVisible(list);
                                     seedField.setPromptText(list ? "" : "http://");
                                     if(list)
                                     {
                                         registerValidator(seedField, Validators.combineAnd(Validators.required(), Validators.fileExists()));
                                     }
                                     else
                                     {
                                         // Without a validator, a spider-mode seed is not checked
                                         // at all, not even for being empty.
                                         unregisterValidator(seedField);
                                     }
                                 });

        configField.setId("scheduler_crawl_config");

        JavaFxIds.setIdFromUserFacingString(analyticsCheckBox);
        JavaFxIds.setIdFromUserFacingString(searchConsoleCheckBox);
        majesticCheckBox.setId("scheduler_use_majestic");
        mozscapeCheckBox.setId("scheduler_use_moz");
        ahrefsCheckBox.setId("scheduler_use_ahrefs");

        analyticsConfigButton.setId("scheduler_configure_ga");

        configBrowseButton.setOnAction(e -> chooseConfigFile());
        seedBrowseButton.setOnAction(e -> chooseListFile());
        analyticsConfigButton.setOnAction(e -> reconnectAnalytics());
        searchConsoleConfigButton.setOnAction(e -> reconnectSearchConsole());

        setupConfigValidation();

        // Set before any button can be clicked, since the reconnect checks and loadTask read it.
        this.task = task;
        populate(task);
    }

    @Override
    public Tab createTab()
    {
        return new Tab("Start Options", buildPane());
    }

    @Override
    public void loadTask(TaskBuilder builder)
    {
        builder.setCrawlSeed(seedField.getText())
               .setSpiderMode(modeDropDown.getSelectedItem())
               .setConfig(configField.getText())
               .setUseMajestic(majesticCheckBox.isSelected())
               .setUseMozscape(mozscapeCheckBox.isSelected())
               .setUseAhrefs(ahrefsCheckBox.isSelected());

        // Google Analytics is in use when ticked, and either connected now or already set on the
        // edited task.
        if(usesGoogleAnalytics())
        {
            builder.setGoogleAnalytics(true, analyticsConfig());
        }
        // Search Console follows the same rule as Analytics above.
        if(usesSearchConsole())
        {
            builder.setGoogleSearchConsole(true, searchConsoleConfig());
        }
    }

    private boolean usesGoogleAnalytics()
    {
        // Example: editing a task that already uses Analytics, with the box still ticked and no
        // reconnect this session, gives true, so the task's stored config is kept.
        return analyticsCheckBox.isSelected() && (accounts.isAnalyticsConnected() || (task != null && task.isUseGoogleAnalytics()));
    }

    private GAAccountConfig analyticsConfig()
    {
        final GAAccountConfig config;
        if(accounts.isAnalyticsConnected())
        {
            config = accounts.getAnalyticsConfig();
        }
        else
        {
            // Reached only when usesGoogleAnalytics held without a connection, which implies task is
            // non-null and uses Analytics.
            config = task.getGaAccountConfig();
        }
        // Checked only when assertions are enabled; otherwise a null config passes on to the
        // builder.
        assert config != null : "GA account config can't be null";
        return config;
    }

    private boolean usesSearchConsole()
    {
        return searchConsoleCheckBox.isSelected() && (accounts.isSearchConsoleConnected() ||
               (task != null && task.isUseGoogleSearchConsole()));
    }

    private GSCAccountConfig searchConsoleConfig()
    {
        final GSCAccountConfig config;
        if(accounts.isSearchConsoleConnected())
        {
            config = accounts.getSearchConsoleConfig();
        }
        else
        {
            // As for Analytics, this branch follows a true usesSearchConsole with no connection,
            // so task is non-null here.
            config = task.getGscAccountConfig();
        }
        assert config != null : "GSC account config can't be null";
        return config;
    }

    private void setupConfigValidation()
    {
        // Only existence is checked, with no required validator combined, unlike the list-file
        // seed.
        registerValidator(configField, Validators.fileExists());
    }

    private void populate(Task task)
    {
        if(task != null)
        {
            seedField.setText(task.getCrawlSeed());
            modeDropDown.setSelectedItem(task.getSpiderMode());
            configField.setText(task.getConfig());

            majesticCheckBox.setSelected(task.isUseMajestic());
            mozscapeCheckBox.setSelected(task.isUseMozscape());
            ahrefsCheckBox.setSelected(task.isUseAhrefs());

            // Only the tick boxes are restored; the account configs stay on the task and are read
            // back through the fallback in analyticsConfig and searchConsoleConfig.
            analyticsCheckBox.setSelected(task.isUseGoogleAnalytics());
            searchConsoleCheckBox.setSelected(task.isUseGoogleSearchConsole());
        }
    }

    private void showError(String msg)
    {
        ErrorDialog.showAndWait(window, "Error", msg);
    }

    private Node buildPane()
    {
        final GridPane pane = createFormGrid();

        pane.getColumnConstraints()
            .add(createGrowColumn());

        int row = 0;
        int col = 0;
        // The mode drop-down sits in the label column, in place of a text label.
        pane.add(modeDropDown.getNode(), col++, row);
        pane.add(seedField.getNode(), col++, row);
        pane.add(seedBrowseButton, col++, row);
        row++;

        col = 0;
        pane.add(new Label("Config"), col++, row);
        pane.add(configField.getNode(), col++, row);
        pane.add(configBrowseButton, col++, row);
        // Skipping a row leaves an empty spacer row before the APIs.
        row += 2;

        col = 0;
        pane.add(new Label("APIs"), col++, row);
        // The API grid spans the field and browse columns.
        pane.add(buildApiPane(), col++, row, 2, 1);

        alignBaseline(pane);
        return pane;
    }

    private Node buildApiPane()
    {
        // Bound rather than set, so the Configure buttons follow their tick boxes on every change;
        // the binding is made here because this pane is built only when the tab is created.
        analyticsConfigButton.disableProperty()
                             .bind(analyticsCheckBox.selectedProperty()
                                                    .not());
        searchConsoleConfigButton.disableProperty()
                                 .bind(searchConsoleCheckBox.selectedProperty()
                                                            .not());

        final GridPane pane = new GridPane();
        pane.setHgap(10);
        pane.setVgap(10);
        // The checkbox column keeps its natural width and the second column takes the rest.
        pane.getColumnConstraints()
            .addAll(new ColumnConstraints(), createGrowColumn());
        // 20px high.
        for(int i = 0; i < 5; i++)
        {
            pane.getRowConstraints()
                .add(new RowConstraints(20));
        }

        pane.add(majesticCheckBox, 0, 0);
        pane.add(mozscapeCheckBox, 0, 1);
        pane.add(ahrefsCheckBox, 0, 2);
        pane.add(analyticsCheckBox, 0, 3);
        pane.add(searchConsoleCheckBox, 0, 4);

        // The Configure buttons share rows 3 and 4 with the Analytics and Search Console boxes.
        pane.add(analyticsConfigButton, 1, 3);
        pane.add(searchConsoleConfigButton, 1, 4);
        return pane;
    }

    private DropDown<SpiderMode> createModeDropDown()
    {
        // @formatter:off
        DropDown<SpiderMode> dropDown = new DropDown<>(Arrays.asList(SpiderMode.SPIDER, SpiderMode.LIST), Translatable::getLocalizedName);
        // @formatter:on
        dropDown.selectFirst();
        return dropDown;
    }

    private void chooseConfigFile()
    {
        final CheckedFileChooser chooser = new CheckedFileChooser();
        FileChooserUtils.setInitialDirectory(chooser, settings.getConfigOpenSaveDir());

        chooser.setTitle("Select Config");
        chooser.getExtensionFilters()
               .add(FileFilters.configFilter());

        final File file = chooser.showOpenDialog(window);

        if(file != null)
        {
            // The parent folder is stored as the starting folder for the next config chooser.
            settings.setConfigOpenSaveDir(file.getParent());
            configField.setText(file.getAbsolutePath());
        }
    }

    private void chooseListFile()
    {
        final CheckedFileChooser chooser = new CheckedFileChooser();
        FileChooserUtils.setInitialDirectory(chooser, settings.getOpenSaveDir2());
        chooser.setTitle("Select a List File");
        chooser.getExtensionFilters()
               .addAll(FileFilters.defaultFilters());

        final File file = chooser.showOpenDialog(window);

        if(file != null)
        {
            // Remembers the folder of the chosen list file and puts the file's full path into the
            // seed field.
            settings.setOpenSaveDir(file.getParent());
            seedField.setText(file.getAbsolutePath());
        }
    }

    private void reconnectAnalytics()
    {
        // The pop-over content is built only after any needed reconnect has finished or failed, so
        // the Analytics tab sees the restored connection.
        runAnalyticsAction(() -> showAccountPopover(autoHide -> accounts.createAnalyticsTab(window, autoHide),
                                                    analyticsConfigButton));
    }

    private void reconnectSearchConsole()
    {
        runSearchConsoleAction(() -> showAccountPopover(autoHide -> accounts.createSearchConsoleTab(window, autoHide),
                                                        searchConsoleConfigButton));
    }

    private void runAnalyticsAction(Callback callback)
    {
        // Reconnects only when the edited task uses Analytics but nothing is connected yet in this
        // session; otherwise the pop-over opens at once.
        runWithReconnect(accounts::connectAnalytics,
                         task != null && task.isUseGoogleAnalytics() && !accounts.isAnalyticsConnected(),
                         callback);
    }

    private void runSearchConsoleAction(Callback callback)
    {
        runWithReconnect(accounts::connectSearchConsole,
                         task != null && task.isUseGoogleSearchConsole() && !accounts.isSearchConsoleConnected(),
                         callback);
    }

    private void runWithReconnect(Connectable connectable,
                                  boolean reconnect,
                                  Callback action)
    {
        if(reconnect)
        {
            // The progress dialog stays up until the queued close runs on the JavaFX thread.
            final ProgressDialog dialog = new ProgressDialog(window, "Loading");
            dialog.show(new Progress("Re-connecting to configured account."));
            executor.execute(() ->
                             {
                                 try
                                 {
                                     // Runs on the executor's thread, so all UI work from here
                                     // goes through Platform.runLater.
                                     connectable.connect();
                                 }
                                 catch(IOException | GeneralSecurityException e)
                                 {
                                     // On a caught failure the error is logged and shown, and the
                                     // flow goes on to close the dialog and run the action.
                                     logger.warn(e, e);
                                     Platform.runLater(() -> showError(
                                             "There was a problem re-connecting to the configured Google Account: " + e));
                                 }
                                 // Queued after a connect that returned or threw a caught
                                 // exception, so the pop-over opens even when reconnecting failed.
                                 Platform.runLater(() ->
                                          {
                                              dialog.close();
                                              action.call();
                                          });
                             });
        }
        else
        {
            action.call();
        }
    }

    private void showAccountPopover(Function<BooleanProperty, Node> contentCreator,
                                    Node attachedTo)
    {
        PopOver popOver = ComponentFactory.createPopover();
        // The content gets the pop-over's autoHide property, so it can change whether the pop-over
        // closes on outside clicks.
        popOver.setContentNode(contentCreator.apply(popOver.autoHideProperty()));
        popOver.setArrowLocation(PopOver.ArrowLocation.BOTTOM_CENTER);
        popOver.show(attachedTo);
    }
}
