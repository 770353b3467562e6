/*
 * Shows a fixed-size dialog whose tabs are ConfigSection objects built by the subclass, then locks
 * them according to the licence and crawl state. show opens an InfoDialog over the given window.
 * Each call builds the tabs afresh through createTabs and applies the lock state before adding the
 * tabs to a TabPane. Subclasses supply two lock flags, and these decide the sections' enabled
 * state once crawl results exist.
 */
package seo.spider.configwindows;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public abstract class AbstractTabSettingsDialog {
   private final String title;
   private final boolean settingsLocked;
   private final UIStateCoordinator stateCoordinator;

   protected final Window window;
   protected final SpiderConfig config;

   protected AbstractTabSettingsDialog(String dialogTitle,
                                       Window window,
                                       SpiderConfig config,
                                       UIStateCoordinator stateCoordinator) {
      this.title = dialogTitle;
      this.window = window;
      this.config = config;
      // This holds the full-version flag, so a false value sends buildTabPane into the unlicensed
      // branch.
      this.settingsLocked = config.isFullVersionEnabled();
      this.stateCoordinator = stateCoordinator;
   }

   protected void show() {
      InfoDialog.show(window, title, buildTabPane(), DialogHelpers.Resizable.FALSE);
   }

   protected abstract List<ConfigSection> createTabs();

   protected abstract boolean isEditLocked();

   protected abstract boolean isOtherLocked();

   private Node buildTabPane() {
      List<ConfigSection> configSections = createTabs();

      // There are three cases: without the full version every section gets false with the licence
      // message; with it and existing crawl results, the two lock flags apply; otherwise the
      // sections keep the state createTabs gave them.
      if (!settingsLocked) {
         setTabsDisabled(configSections, false, UiStrings.configurationLicencedUsersOnly());
      } else if (stateCoordinator.hasResults()){
         String tooltipText = title +
               " settings cannot be changed for this crawl as data has been merged into the crawl results. " +
               "Current crawl must be cleared before settings can be changed and fresh data collected.";
         // the first tab follows both lock flags, the remaining tabs only the edit lock
         setTabsDisabled(configSections.subList(0, 1), !isOtherLocked() || !isEditLocked(), tooltipText);
         // The subList(0, 1) call above needs at least one section, since an empty list throws
         // IndexOutOfBoundsException. Example: with the edit lock true and the other lock false,
         // the first section gets true and the rest get false; with both true, every section gets
         // false.
         setTabsDisabled(configSections.subList(1, configSections.size()), !isEditLocked(), tooltipText);
      }

      TabPane tabPane = new TabPane();
      // Tabs cannot be closed, so every section stays reachable for as long as the dialog is open.
      tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
      for (ConfigSection configSection : configSections) {
         tabPane.getTabs()
                .add(new Tab(configSection.getTitle(), configSection.getContent()));
      }
      tabPane.setPrefWidth(650);

      return tabPane;
   }

   /**
    * The boolean and the tooltip go straight to ConfigSection.setEnabledWithMessage for every
    * section in the list.
    */
   private void setTabsDisabled(List<ConfigSection> sections, boolean selected, String tooltipText) {
      for (ConfigSection section : sections) {
               section.setEnabledWithMessage(selected, tooltipText);
         }
      }
}
