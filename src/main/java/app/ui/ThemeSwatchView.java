package app.ui;

import android.content.Context;
import android.widget.TextView;

/** A swatch of a colour theme in the settings popup; its tag is the theme's name. */
public class ThemeSwatchView extends TextView {

    public ThemeSwatchView(Context context) {
        super(context);
    }
}
