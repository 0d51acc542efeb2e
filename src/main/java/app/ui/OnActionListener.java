/*
 * Callback with one no-argument method, called when an action occurs.
 */
package app.ui;

public interface OnActionListener {
    void onAction();
}
