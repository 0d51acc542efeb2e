/*
 * Callback reporting a visibility change as a single boolean flag.
 */
package app.ui;

public interface OnVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
