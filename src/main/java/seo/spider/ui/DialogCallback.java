/*
 * Callback pair that FileReadDialog.show calls with the button the user chose.
 */
package seo.spider.ui;

public interface DialogCallback {
    void onOk();
    void onCancel();
}
