/*
 * Shows a dialog with a single checkbox that switches the embedded browser setting, writing the
 * change to the configuration immediately. A restart notice is visible whenever the current
 * setting differs from the value captured the first time the dialog was opened. Toggling back to
 * that starting value hides the notice again.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import seo.spider.config.EmbeddedBrowserConfig;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class EmbeddedBrowserDialog
{
   private final EmbeddedBrowserConfig browserConfig;
   // Setting as it was when the dialog was first opened; a change from it needs a restart
   private static Boolean initialEnabled;

   private EmbeddedBrowserDialog(SpiderConfig config)
   {
      browserConfig = config.getEmbeddedBrowserConfig();
      // Because the field is static, this runs only on the first construction. Later openings keep
      // the first value, so the notice still appears after the dialog is closed and reopened with
      // a changed setting.
      if (initialEnabled == null)
      {
         initialEnabled = browserConfig.getEnableBrowser();
      }
   }

   public static void show(Window owner, SpiderConfig config)
   {
      InfoDialog.show(owner, "Embedded Browser Configuration", new EmbeddedBrowserDialog(config).buildContent(), DialogHelpers.Resizable.FALSE);
   }

   private Node buildContent()
   {
      VBox color = new VBox(10);
      color.setPadding(new Insets(10));
      color.setPrefWidth(350);

      TextFlow restartLabel = TextFlowUtils.createFromHtml("Please <b>restart</b> for these changes to take effect.");
      // Set when the content is built, so reopening after a change shows the notice straight away,
      // before any toggle.
      restartLabel.setVisible(initialEnabled != browserConfig.getEnableBrowser());

      CheckBox browserCheckBox = ComponentFactory.createCheckbox("Enable Embedded Browser",
         browserConfig.getEnableBrowser(),
         o -> onToggle(o, restartLabel));

      color.getChildren().add(browserCheckBox);

      color.getChildren().add(restartLabel);

      return color;
   }

   private void onToggle(boolean selected, TextFlow restartLabel)
   {
      browserConfig.setEnableBrowser(selected);
      // The comparison uses the first-captured value. For example, starting enabled, unticking
      // shows the notice and ticking again hides it.
      restartLabel.setVisible(initialEnabled != selected);
   }
}
