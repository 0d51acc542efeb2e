/*
 * Builds a vertical keyboard view: each PairList in the group becomes a horizontal row, and each
 * label/value pair in it becomes a button showing the label. A tap looks up the listener only when
 * it happens, so setKeyboardListener may be called after construction; while no listener is set,
 * taps do nothing.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.resource.LabelValue;
import app.resource.PairList;
import app.resource.PairListGroup;

/** The app's own keyboard: rows of keys (the definition's input buttons, "label|value"). */
public class KeyboardLayout extends LinearLayout {
    private KeyboardListener listener;

    public KeyboardLayout(Context context, PairListGroup rows) {
        super(context);
        setOrientation(VERTICAL);
        for (Object row : rows) {
            LinearLayout keys = new LinearLayout(context);
            for (Object pair : ((PairList) row).getPairs()) {
                final LabelValue key = (LabelValue) pair;
                Button button = new Button(context);
                button.setText(key.getLabel());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onKeyboardText(key.getValue());
                        }
                    }
                });
                // Width 0 with weight 1 gives every key in a row an equal share of the row's
                // width.
                keys.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(keys);
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
