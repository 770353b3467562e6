/*
 * Shows the exclude settings in a two-tab dialog over one shared config: a list pane edits the
 * excludes and a test pane checks URLs against them. Switching tabs calls the test pane's
 * onUrlChanged, so the test reflects edits made on the list tab.
 */
package seo.spider.configwindows;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public class ExcludeDialog
{
   private final BorderPane content;

   private ExcludeDialog(SpiderConfig config)
   {
      this.content = new BorderPane();

      TabPane tabPane = new TabPane();
      tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
      tabPane.getTabs().add(new Tab("Excludes", new ExcludeListPane(config).getView()));
      ExcludeTestPane testPane = new ExcludeTestPane(config);
      tabPane.getTabs().add(new Tab("Test", testPane.getView()));

      // Fires on every tab switch in either direction, not only when the test tab is entered.
      tabPane.getSelectionModel().selectedItemProperty().addListener(observable -> testPane.onUrlChanged());

      this.content.setCenter(tabPane);
   }

   public static void show(Window owner, SpiderConfig config)
   {
      InfoDialog.show(owner, "Exclude List Configuration", new ExcludeDialog(config).content, DialogHelpers.Resizable.FALSE, ButtonType.OK);
   }
}
