/*
 * Callback that reports a chosen name and value pair.
 */
package app.ui;

public interface OnPairSelectedListener {

    void onPairChosen(String name, String value);
}
