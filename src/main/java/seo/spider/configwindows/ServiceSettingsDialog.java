/*
 * Builds a tabbed dialog with one tab per service configuration tab and shows it on demand. If the
 * full version is not enabled, or crawl results exist and service data has been merged into them,
 * every tab is disabled and shows a message at its top explaining why. The content is built once
 * in the constructor, so each call to show displays the same tab pane.
 */
package seo.spider.configwindows;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class ServiceSettingsDialog
{
   private final String title;
   protected final Window owner;
   private final List<ConfigTab> services;
   private final Node content;

   public ServiceSettingsDialog(String title, String abbreviation, Window owner, List<ConfigTab> services, SpiderConfig spiderConfig, UIStateCoordinator uiState, boolean dataMerged)
   {
      this.title = title;
      this.owner = owner;
      this.services = services;

      TabPane tabPane = new TabPane();
      tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
      addServiceTabs(services, tabPane);
      tabPane.setPrefSize(540, 380);

      content = tabPane;

      // True only when both hold. Results without merged data, or the merged flag without results,
      // leave the tabs editable.
      boolean disabled = uiState.hasResults() && dataMerged;
      // The licence check comes first, so without the full version only the licence message
      // appears, even if data was also merged.
      if (!spiderConfig.isFullVersionEnabled())
      {
         showDisabledMessage("\"" + abbreviation + "\" option is only available to licenced users.");
      }
      else if (disabled)
      {
         showDisabledMessage("\"" + abbreviation + "\" settings cannot be changed for this crawl as data has been merged into the crawl results. Current crawl must be cleared before settings can be changed and fresh data collected.");
      }
   }

   public void show()
   {
      InfoDialog.show(owner,
         title,
         content,
         DialogHelpers.Resizable.FALSE);
   }

   private void addServiceTabs(List<ConfigTab> services, TabPane tabPane)
   {
      for (ConfigTab service : services)
      {
         Tab tab = new Tab(service.getTitle(), service.getPane());
         tab.setTooltip(new Tooltip(service.getDescription()));
         tab.setId(service.getTabId());
         tabPane.getTabs().add(tab);
      }
   }

   private void showDisabledMessage(String reason)
   {
      for (ConfigTab service : services)
      {
         service.setEnabled(false);
         // A fresh TextFlow is made for each tab because a JavaFX node can have only one parent.
         // setTop replaces whatever top node the tab's pane already had.
         TextFlow tabintro = TextFlowUtils.createFromHtml(reason);
         tabintro.setPadding(new Insets(10, 0, 10, 0));
         service.getPane()
            .setTop(tabintro);
      }
   }
}
