/*
 * Shows a dialog for editing the custom source-code search filters held in the spider
 * configuration. Each filter gets a row with a mode combo box and a text field. Every edit is
 * written straight back to its filter, so there is no separate save step. The combo boxes and text
 * fields sit in two lists whose positions match the filter indices, and the save methods rely on
 * that to find the filter to update. All editing controls, including the clear button, are
 * disabled unless the full version is enabled.
 */
package seo.spider.configwindows;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomConfig;
import seo.spider.config.SpiderCustomFilter;

import seo.spider.urls.HelpUrls;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.ui.ControlIds;
import uk.co.mivotor.utils.ui.components.PrefixSelectionComboBox;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class CustomSearchDialog
{
   private final SpiderConfig config;
   private final Button clearButton;
   /**
    * Position i holds the text field for filter i, as filled in layoutContent's loop order.
    * filterBoxes follows the same rule for the combo boxes.
    */
   private final List<TextField> valueFields;
   private final List<ComboBox<String>> filterBoxes;

   /**
    * Both lists start empty and are only filled when buildContent lays out the rows. Their initial
    * capacity is the configured filter count.
    */
   private CustomSearchDialog(SpiderConfig config)
   {
      this.config = config;
      clearButton = buildClearButton();

      this.valueFields = new ArrayList<>(config.getCustomConfig().getFilterCount());
      this.filterBoxes = new ArrayList<>(config.getCustomConfig().getFilterCount());
   }

   public static void show(Window owner, SpiderConfig config)
   {
      // A new instance is made for every show, so the control lists always start empty when the
      // dialog opens.
      InfoDialog.show(owner, "Custom Search", new CustomSearchDialog(config).buildContent(), DialogHelpers.Resizable.FALSE);
   }

   private final Node buildContent()
   {
      BorderPane borderPane = new BorderPane();
      layoutContent(borderPane);
      return borderPane;
   }

   /**
    * Rewrites every filter's mode from its combo box, not just the one that changed. The stored
    * mode is the selected index into the mode names, so picking the second name stores 1.
    */
   private void saveFilterSelections()
   {
      SpiderCustomConfig customConfig = config.getCustomConfig();
      for (int i = 0; i < this.filterBoxes.size(); i++)
      {
         customConfig.getFilter(i).setMode(this.filterBoxes.get(i).getSelectionModel().getSelectedIndex());
      }
   }

   /**
    * Rewrites every filter's text from its field on each change. For example, typing in filter 2
    * also re-stores the unchanged texts of all the other filters.
    */
   private void saveFilterValues()
   {
      SpiderCustomConfig customConfig = config.getCustomConfig();
      for (int i = 0; i < this.valueFields.size(); i++)
      {
         customConfig.getFilter(i).setText(this.valueFields.get(i).getText());
      }
   }

   private void layoutContent(BorderPane borderPane)
   {
      SpiderCustomConfig customConfig = config.getCustomConfig();
      VBox vBox = new VBox(10);

      borderPane.setTop(buildHelpText());

      GridPane gridPane = new GridPane();
      gridPane.setVgap(10);
      gridPane.setHgap(10);

      // Builds one grid row per filter, with the row index equal to the filter index, so filter 1
      // lands in row 0 with the label "Filter 1".
      for (int i = 0; i < customConfig.getFilterCount(); i++)
      {
         Label filterLabel = new Label("Filter " + (i + 1));
         filterLabel.setTooltip(new Tooltip("Search is case insensitive"));

         gridPane.add(filterLabel, 0, i);


         ComboBox<String> modeComboBox = new PrefixSelectionComboBox<>();
         modeComboBox.getItems().addAll(SpiderCustomFilter.MODE_NAMES);
         // Selection is by index, so the stored mode must be a valid position in MODE_NAMES to
         // show a selection.
         modeComboBox.getSelectionModel().select(customConfig.getFilter(i).getMode());
         modeComboBox.valueProperty().addListener(observable -> saveFilterSelections());
         modeComboBox.setDisable(!config.isFullVersionEnabled());
         gridPane.add(modeComboBox, 1, i);
         this.filterBoxes.add(modeComboBox);

         TextField filterTextField = new TextField(customConfig.getFilter(i).getText());
         // An invalidation listener, so each text change saves all texts immediately.
         filterTextField.textProperty().addListener(observable -> saveFilterValues());
         filterTextField.setTooltip(new Tooltip("Search is case insensitive"));
         filterTextField.setDisable(!config.isFullVersionEnabled());
         filterTextField.setId(ControlIds.customSearchFieldId(i));
         gridPane.add(filterTextField, 2, i);
         this.valueFields.add(filterTextField);
      }

      // The three columns are label, mode and text. Only the text column, index 2, takes the extra
      // width when the dialog grows.
      for (int i = 0; i < 3; i++)
      {
         ColumnConstraints cc = new ColumnConstraints();
         if (i == 2)
         {
            cc.setHgrow(Priority.ALWAYS);
         }

         gridPane.getColumnConstraints().add(cc);
      }

      vBox.getChildren().add(gridPane);
      vBox.getChildren()
         .add(buildButtonBar());

      borderPane.setCenter(vBox);
   }

   private HBox buildButtonBar()
   {
      HBox buttonBar = new HBox();

      Region filler = new Region();
      HBox.setHgrow(filler, Priority.ALWAYS);

      buttonBar.getChildren()
         .add(filler);
      buttonBar.getChildren()
         .add(clearButton);
      return buttonBar;
   }

   private VBox buildHelpText()
   {
      VBox helpText = new VBox(10);
      helpText.setPadding(new Insets(0, 0, 10, 0));

      // Non-licensed users see the licence notice above the description.
      if (!config.isFullVersionEnabled())
      {
         helpText.getChildren().add(new Text(UiStrings.configurationLicencedUsersOnly()));
      }

      String html = "Search the source code of internal HTML pages. The results can be seen in the <b>Custom</b> Tab. See our <a href='" + HelpUrls.getCustomSearchHelpUrl() + "'>User Guide</a> for examples.";
      helpText.getChildren().add(TextFlowUtils.createFromHtml(html));

      return helpText;
   }

   private Button buildClearButton()
   {
      Button clearButton = new Button("Clear All Filters");
      clearButton.setOnAction(event -> clearFilters());
      clearButton.setDisable(!config.isFullVersionEnabled());
      return clearButton;
   }

   private void clearFilters()
   {
      // Each setText fires that field's text listener, so the saved filter texts are emptied one
      // by one as this loop runs.
      for (TextField valueField : valueFields)
      {
         valueField.setText("");
      }
      for (ComboBox filterBox : filterBoxes)
      {
         filterBox.setValue(filterBox.getSelectionModel().getSelectedItem());
      }
   }

}
