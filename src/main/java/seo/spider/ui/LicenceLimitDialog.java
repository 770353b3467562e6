/*
 * Shows a non-resizable info dialog whose text is built from an HTML message that includes the
 * licence URL.
 */
package seo.spider.ui;

import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class LicenceLimitDialog {

    public static void showLicenceLimitExceeded(final Window window) {
        final TextFlow textFlow = TextFlowUtils.createFromHtml(
                UiStrings.licenseLimitExceededMessage(HelpUrls.getLicenceUrl()));
        // A fixed preferred width makes the text wrap instead of widening the dialog.
        textFlow.setPrefWidth(450);
        textFlow.setId("licence_limit_exceeded_dialog");
        InfoDialog.show(window, UiStrings.licenseLimitExceededTitle(), textFlow, DialogHelpers.Resizable.FALSE);
    }
}
