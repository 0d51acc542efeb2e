package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toolbar's text settings popup as MainActivity opens it (its size slider and font chooser: MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    // The popup's colour swatch: the other theme recolours the program, and the popup closes
    @Test
    public void themeSwatchRecoloursTheProgram() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(MainActivity.TEXT_SETTINGS_ITEM);
        PageViews.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewWithTag("Dark").performClick();
        assertFalse(popup.isShowing());
        assertEquals(Color.parseColor("#1A237E"), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.parseColor("#E0E0E0"), ((TextView) activity.findViewById(R.id.home_text)).getCurrentTextColor());
    }
}
