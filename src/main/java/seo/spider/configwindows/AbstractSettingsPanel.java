/*
 * Base for settings tabs that turn a SpiderConfig into a scrolling column of check boxes, spinner
 * rows and drop-downs. The constructor reads the crawl config, the internal URL config and the
 * full-version flag once. A subclass's createControls builds its controls against those values.
 * getView builds the column on its first call, caches it, and disables every returned control when
 * the full version is off. The helpers set the tooltip, the initial value, the disabled state and
 * a JavaFX id taken from the label text, then wire the caller's handler straight to the control.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderInternalURLConfig;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Translatable;

public abstract class AbstractSettingsPanel {
   protected final SpiderConfig settings;
   protected final SpiderCrawlConfig crawlConfig;
   protected final SpiderInternalURLConfig urlConfig;
   protected final boolean enabled;
   private Pane contentPane;

   AbstractSettingsPanel(final SpiderConfig settings) {
      this.settings = settings;
      this.crawlConfig = settings.getCrawlConfig();
      // The flag is read once here, so a later change in licence state does not re-enable or
      // disable a view that is already built.
      this.enabled = settings.isFullVersionEnabled();
      this.urlConfig = settings.getPersistableState().mInteralURLConfig;
   }

   abstract List<Node> createControls(final Pane root);

   public Node getView() {
      // The content is built only on the first call; later calls reuse it, and only the ScrollPane
      // around it is new.
      if (contentPane == null) {
         Pane root = createRoot();
         List<Node> nodes = createControls(root);
         contentPane = addChildren(root, nodes);
         // Only the nodes returned by createControls are disabled, so the licence label from
         // createRoot stays enabled and readable; disabling a returned container also disables
         // everything inside it.
         nodes.forEach(node -> node.setDisable(!enabled));
      }
      ScrollPane scrollPane = new ScrollPane(contentPane);
      scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
      scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
      scrollPane.setStyle("-fx-background-insets: 0;");
      // Fitting to width stretches rows from createRow across the pane, so their right-hand nodes
      // line up at the right edge.
      scrollPane.setFitToWidth(true);
      return scrollPane;
   }

   protected CheckBox createCheckBox(String labelText,
                                     String tooltipText,
                                     boolean selected,
                                     boolean enabled,
                                     EventHandler<ActionEvent> action) {
      CheckBox checkBox = new CheckBox(labelText);
      checkBox.setTooltip(new Tooltip(tooltipText));
      checkBox.setSelected(selected);
      checkBox.setDisable(!enabled);
      checkBox.setOnAction(action);
      // The id comes from the label text, so two check boxes with the same label get the same id.
      checkBox.setId(JavaFxIds.fromUserFacingString(labelText));
      return checkBox;
   }

   protected Pane createSpinnerRow(String labelText,
                                   int value,
                                   int start,
                                   int end,
                                   String tooltipText,
                                   ChangeListener<Integer> changeListener) {
      // Unlike createSpinner, this takes no enabled argument and uses the panel-wide flag instead.
      Spinner<Integer> spinner = createSpinner(labelText, value, start, end, enabled, tooltipText, changeListener);
      return createRow(createLabel(labelText), spinner);
   }

   protected Spinner<Integer> createSpinner(String labelText,
                                                   int value,
                                                   int start,
                                                   int end,
                                                   boolean enabled,
                                                   String tooltipText,
                                                   ChangeListener<? super Integer> changeListener) {
      Spinner<Integer> spinner = new Spinner<>(start, end, value);
      SpinnerUtils.makeIntegerEditable(spinner);
      spinner.setDisable(!enabled);
      // The listener is attached after the spinner is built with its initial value, so it fires
      // only on later changes.
      spinner.valueProperty()
             .addListener(changeListener);
      // The tooltip gets a second line stating the allowed range, built by formatRange.
      spinner.setTooltip(new Tooltip(tooltipText + "\n" + formatRange(start, end)));
      spinner.setId(JavaFxIds.fromUserFacingString(labelText));
      return spinner;
   }

   protected <T extends Translatable> DropDown<T> createDropDown(T[] values,
                                                                       T currentValue,
                                                                       String tooltip,
                                                                       boolean enabled,
                                                                       Consumer<T> action) {
      // Each item is shown by its localized name; Arrays.asList gives a fixed-size list backed by
      // the given array.
      DropDown<T> dropDown = new DropDown<>(Arrays.asList(values), Translatable::getLocalizedName);
      dropDown.setOnAction(action);
      dropDown.setSelectedItem(currentValue);
      dropDown.setTooltip(tooltip);
      dropDown.getNode().setDisable(!enabled);
      return dropDown;
   }

   protected Label createLabel(String text) {
      return new Label(text);
   }

   protected boolean isSelected2(ActionEvent e) {
      // The event source must be a CheckBox; any other source throws ClassCastException.
      return ((CheckBox) e.getSource()).isSelected();
   }

   protected Pane createRow(Node left, Node right) {
      // The left node sits at the left edge and the right node at the right edge, both centred
      // vertically, with the free space between them.
      BorderPane pane = new BorderPane();
      pane.setLeft(left);
      pane.setRight(right);
      BorderPane.setAlignment(left, Pos.CENTER_LEFT);
      BorderPane.setAlignment(right, Pos.CENTER_RIGHT);
      return pane;
   }

   private Pane addChildren(Pane root, List<Node> children) {
      for (Node child : children) {
         root.getChildren().add(child);
      }
      return root;
   }

   private Pane createRoot() {
      int sidePadding = 15;
      VBox root = new VBox(10);
      // The padding is 7 on top, 15 on each side and none at the bottom; setSpacing repeats the 10
      // already given to the constructor.
      root.setPadding(new Insets(7, sidePadding, 0, sidePadding));
      root.setSpacing(10);
      // The licence notice is added before any controls, so it heads the column.
      if (!enabled) {
         Label licenceLabel = createLabel(UiStrings.configurationLicencedUsersOnly());
         licenceLabel.setId("spider_config_licence_label");
         root.getChildren().add(licenceLabel);
      }
      return root;
   }

   private String formatRange(int start, int end) {
      String rangeFormat;
      // Integer.MAX_VALUE marks an open-ended range: a start of 1 with an end of MAX_VALUE gives
      // the "Range: 1 or more" form, while 0 and 10 give "Range: 0 to 10", with each number passed
      // through NumberFormat.USER.
      if (end == Integer.MAX_VALUE) {
         rangeFormat = "Range: %s or more";
         return String.format(rangeFormat, NumberFormat.USER.format(start));
      } else {
         rangeFormat = "Range: %s to %s";
         return String.format(rangeFormat, NumberFormat.USER.format(start), NumberFormat.USER.format(end));
      }
   }
}
