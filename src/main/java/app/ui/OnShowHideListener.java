/*
 * Callback pair reporting a show and a hide, each without arguments.
 */
package app.ui;

public interface OnShowHideListener {
    void onShow();
    void onHide();
}
