package ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Project;
import app.R;
import app.definition.AppDefinitionReader;
import app.settings.AppSettings;
import app.ui.FontPreviewView;
import app.ui.SeekBarView;
import app.ui.ThemeSwatchView;
import app.ui.dialog.SettingsListDialogFragment;
import app.ui.dialog.SettingsScreensTest.Host;

@RunWith(RobolectricTestRunner.class)
public class TextSettingsPopupTest {

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    @Test
    public void sliderChangesZoomWithinItsLimitsAndSwatchChangesTheme() throws Exception {
        Host.model = AppDefinitionReader.read(RuntimeEnvironment.getApplication().getAssets().open("app-definition.xml"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppSettings settings = Host.model.getAppSettings();
        TextSettingsPopup popup = new TextSettingsPopup(host, Host.model);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        View content = popup.getPopup().getContentView();

        // The size slider, then the spacing slider, as the definition turns both on
        List<SeekBarView> sliders = find(content, SeekBarView.class, new ArrayList<SeekBarView>());
        assertEquals(2, sliders.size());
        SeekBarView size = sliders.get(0);
        assertEquals(settings.getMinZoomLevel(), size.getMin());
        assertEquals(settings.getMaxZoomLevel(), size.getMax());
        size.layout(0, 0, 400, 40);
        touch(size, 1000);
        assertEquals(settings.getMaxZoomLevel(), settings.getZoomLevel());
        TextView label = (TextView) ((ViewGroup) size.getParent()).getChildAt(2);
        assertEquals(String.valueOf(settings.getMaxZoomLevel()), label.getText().toString());
        touch(size, -50);
        assertEquals(settings.getMinZoomLevel(), settings.getZoomLevel());

        // The text font row opens the font chooser, which lists the definition's three fonts by display
        // name (Monospace, Sans Serif, Serif) and hands the chosen one to the activity
        List<FontPreviewView> fontRows = find(content, FontPreviewView.class, new ArrayList<FontPreviewView>());
        assertEquals(1, fontRows.size());
        fontRows.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsListDialogFragment chooser =
                (SettingsListDialogFragment) host.getSupportFragmentManager().findFragmentByTag("Fragment-Font-Chooser");
        View layout = chooser.getView();
        RecyclerView fonts = (RecyclerView) ((ViewGroup) layout.findViewById(R.id.settings_list_content)).getChildAt(0);
        fonts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 480, 800);
        assertEquals(3, fonts.getAdapter().getItemCount());
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout.findViewById(R.id.button_positive).performClick();
        assertEquals("sans-serif", settings.getSharedPrefs().getString(TextSettingsPopup.TEXT_FONT, null));

        // Two colour themes: choosing the other one changes the theme and closes the popup
        assertEquals(2, find(content, ThemeSwatchView.class, new ArrayList<ThemeSwatchView>()).size());
        content.findViewWithTag("Dark").performClick();
        assertEquals("Dark", settings.getLocaleCode());
        assertEquals("[theme Dark]", host.calls.toString());
        assertFalse(popup.isShowing());
        assertTrue(settings.isDarkTheme());
    }
}
