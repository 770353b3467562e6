/*
 * Builds a settings pane stacked in a VBox with 10 px spacing: a header, an optional extra
 * control, a check-box tree of FilterOption values and an HTML description. Subclasses supply the
 * root item, the extra node, the description HTML and the listener on checked items. buildLayout
 * assembles these parts and places the result in the centre of the inherited pane. The tree is
 * seeded from each leaf's own selected flag before the listener is attached. updateDescription
 * works only after buildLayout has created descriptionFlow.
 */
package seo.spider.configwindows;

import java.util.stream.Stream;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import org.controlsfx.control.CheckTreeView;

import seo.spider.options.FilterOption;
import seo.spider.ui.filter.DisableAwareCheckBoxCell;
import seo.spider.ui.filter.DisableableTreeItem;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public abstract class AbstractCheckTreePanel extends ConfigPane {
   private final String headerHtml;
   protected TextFlow descriptionFlow;
   public CheckTreeView<FilterOption> tree;

   protected AbstractCheckTreePanel(String headerHtml) {
      this.headerHtml = headerHtml;
   }

   // may return null when there is no extra control to show
   protected abstract Node createExtraNode();

   protected abstract String getDescriptionHtml();

   protected abstract DisableableTreeItem<FilterOption> createRootItem();

   protected abstract ListChangeListener<TreeItem<FilterOption>> createCheckListener();

   protected void buildLayout() {
      VBox root = new VBox(10);

      root.getChildren()
          .add(createHeader(headerHtml));

      Node extraNode = createExtraNode();
      if (extraNode != null) {
         root.getChildren()
             .add(extraNode);
      }

      // The order of these adds is the top-to-bottom order on screen, with the tree always above
      // the description.
      root.getChildren()
          .add(createTree());
      root.getChildren()
          .add(createDescription());

      pane.setCenter(root);
   }

   private TextFlow createHeader(String headerHtml) {
      return TextFlowUtils.createFromHtml(headerHtml);
   }

   private Node createDescription() {
      // The flow starts empty and is then filled by updateDescription, which later calls reuse to
      // refresh the same flow in place.
      descriptionFlow = TextFlowUtils.createFromHtml("");
      updateDescription();
      return descriptionFlow;
   }

   private Node createTree() {
      DisableableTreeItem<FilterOption> root = createRootItem();
      tree = new CheckTreeView<>(root);
      // Leaves are checked before the listener below is attached, so this initial seeding never
      // reaches the subclass listener.
      leafStream(root).forEach(this::checkSelected);

      tree.setCellFactory(param -> new DisableAwareCheckBoxCell<>());

      tree.getCheckModel()
          .getCheckedItems()
          .addListener(createCheckListener());
      return tree;
   }

   private Stream<TreeItem<FilterOption>> leafStream(TreeItem<FilterOption> item) {
      // Walks the tree depth-first and returns only leaves, never inner nodes; a root with no
      // children counts as a leaf and yields only itself.
      return item.isLeaf() ? Stream.of(item) :
            item.getChildren().stream().flatMap(this::leafStream);
   }

   private void checkSelected(TreeItem<FilterOption> option) {
      // Each leaf must carry a FilterOption, because a null value would throw on isSelected.
      FilterOption leaf = option.getValue();
      if (leaf.isSelected()) {
         tree.getCheckModel()
             .check(option);
      }
   }

   public void updateDescription() {
      TextFlowUtils.setHtml(descriptionFlow, getDescriptionHtml());
   }
}
