/*
 * Pairs a TextView label with a SeekBarView slider for one row. Both stay null until their setters
 * run.
 */
package ui.popup;

import android.widget.TextView;

import app.ui.SeekBarView;

public class SliderRow {

    private TextView label;
    private SeekBarView slider;

    public SeekBarView getSlider() {
        return slider;
    }

    public TextView getLabel() {
        return label;
    }

    public void setSlider(SeekBarView slider) {
        this.slider = slider;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }
}
