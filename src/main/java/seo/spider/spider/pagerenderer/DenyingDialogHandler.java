/*
 * Answers every browser dialog without user interaction. Alerts are ignored; certificate,
 * post-reload, prompt, file, confirmation and colour dialogs are cancelled; only the before-unload
 * dialog returns OK.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.CertificatesDialogParams;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.ColorChooserParams;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.DialogParams;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.PromptDialogParams;
import com.teamdev.jxbrowser.chromium.ReloadPostDataParams;
import com.teamdev.jxbrowser.chromium.UnloadDialogParams;

final class DenyingDialogHandler implements DialogHandler {
    public void onAlert(DialogParams dialogParams) {
        // Do nothing
    }

    public CloseStatus onSelectCertificate(CertificatesDialogParams certificatesDialogParams) {
        // Cancelling means no client certificate is selected for the connection.
        return CloseStatus.CANCEL;
    }

    public CloseStatus onReloadPostData(ReloadPostDataParams reloadPostDataParams) {
        return CloseStatus.CANCEL;
    }

    public CloseStatus onPrompt(PromptDialogParams promptDialogParams) {
        return CloseStatus.CANCEL;
    }

    public CloseStatus onFileChooser(FileChooserParams fileChooserParams) {
        return CloseStatus.CANCEL;
    }

    public CloseStatus onConfirmation(DialogParams dialogParams) {
        return CloseStatus.CANCEL;
    }

    public CloseStatus onColorChooser(ColorChooserParams params) {
        return CloseStatus.CANCEL;
    }

    public CloseStatus onBeforeUnload(UnloadDialogParams params) {
        // OK is the only accepting answer here, so a page's beforeunload prompt does not stop the
        // browser from leaving the page.
        return CloseStatus.OK;
    }
}
