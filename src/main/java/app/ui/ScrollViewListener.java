/*
 * Receives the new and previous horizontal and vertical scroll offsets of an ObservableScrollView.
 */
package app.ui;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
}
