/*
 * Composes the stage title from the product name plus an optional document name and an optional
 * status. Each setter updates its field and rebuilds the whole title immediately.
 */
package seo.spider.ui;

import javafx.stage.Stage;

import seo.spider.util.ProductInfo;

public class WindowTitleUpdater {
    
    private final Stage stage;
    private String documentName;
    private String status;
    
    WindowTitleUpdater(Stage stage) {
        this.stage = stage;
        this.documentName = null;
        this.status = null;
    }
    
    void setDocumentName(String docName) {
        this.documentName = docName;
        // A new document name clears any previous status so that the old status does not carry
        // over.
        this.status = null;
        updateTitle();
    }
    
    void setStatus(String txt) {
        this.status = txt;
        updateTitle();
    }
    
    private void updateTitle() {
        final StringBuilder titleCenterSB = new StringBuilder();
        titleCenterSB.append(ProductInfo.getFullName());
        
        if (null != documentName) {
            titleCenterSB.append(" - " + documentName);
        }
        if (null != status) {
            // Example: document "site" with status "saving" gives "<product name> - site
            // (saving)".
            titleCenterSB.append(" (" + status + ")");
        }
        
        stage.setTitle(titleCenterSB.toString());
    }
}
