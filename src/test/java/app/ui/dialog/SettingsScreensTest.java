package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.Project;
import app.R;
import app.chapter.AudioSpeedFragment;
import app.definition.AppDefinitionReader;
import app.host.AppModelHost;
import app.host.BaseActivity;
import app.preferences.FontSelection;
import app.preferences.PreferenceType;
import app.resource.Direction;
import app.resource.KeyValueStore;
import app.settings.AppBuildConfig;
import app.util.Strings;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** A reader activity on BaseActivity, applying the popup's changes as MainActivity does. */
    public static class Host extends BaseActivity implements AppModelHost, SettingsFragment.Listener {
        public static Project model;
        public final List<String> calls = new ArrayList<>();
        private View root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setSession(model);
            root = new FrameLayout(this);
            setContentView(root);
        }

        @Override
        public View createContentView() {
            return root;
        }

        @Override
        public AppBuildConfig getAppModel() {
            return model;
        }

        @Override
        public void onThemeChanged() {
            calls.add("theme " + model.getAppSettings().getLocaleCode());
        }

        @Override
        public void onSizeChanged(int size) {
            model.getAppSettings().setZoomLevel(size);
        }

        @Override
        public void onSpacingChanged(int spacing) {
            model.getAppSettings().setItemHeight(spacing);
        }
    }

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.model = AppDefinitionReader.read(RuntimeEnvironment.getApplication().getAssets().open("app-definition.xml"));
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup showPage(SettingsFragment page) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "Fragment-Settings").commitNow();
        return (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
    }

    private static List<String> rowKeys(ViewGroup list) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() != null) {
                keys.add((String) list.getChildAt(i).getTag());
            }
        }
        return keys;
    }

    private static String summary(ViewGroup list, String key) {
        return ((TextView) ((ViewGroup) list.findViewWithTag(key)).getChildAt(1)).getText().toString();
    }

    @Test
    public void settingsPageShowsStoresAndTogglesTheDefinitionsSettings() {
        FontSelection time = Host.model.getSettingsGroup().add(PreferenceType.TIME);
        time.setKey("reminder-time");
        time.setTitle("Settings_Reminder_Time");
        time.setDefaultValue("07:30");
        List<String> keys = new ArrayList<>();
        for (FontSelection item : Host.model.getSettingsGroup()) {
            keys.add(item.getKey());
        }
        assertTrue(keys.contains("app-layout-direction") && keys.contains("keep-screen-on"));

        ViewGroup list = showPage(new SettingsFragment());
        assertEquals(keys, rowKeys(list));
        KeyValueStore prefs = Host.model.getAppSettings().getSharedPrefs();

        // A list item: its chooser page, then the link of the second entry
        list.findViewWithTag("app-layout-direction").performClick();
        idle();
        SettingFragment chooser = (SettingFragment) host.getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List");
        WebView page = (WebView) chooser.getWebView();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("href=\"L-1\""));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/L-1");
        idle();
        assertEquals(Direction.RIGHT_TO_LEFT.getValue(), prefs.getString("app-layout-direction", null));
        assertEquals(Strings.INSTANCE.getString("Settings_Layout_Direction_RTL"), summary(list, "app-layout-direction"));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List"));

        // A time item: the picker starts at the default and keeps the time set
        assertEquals("07:30", summary(list, "reminder-time"));
        list.findViewWithTag("reminder-time").performClick();
        idle();
        TimePickerFragment picker = (TimePickerFragment) host.getSupportFragmentManager().findFragmentByTag("Fragment-Settings-Time");
        picker.onTimeSet(null, 8, 5);
        assertEquals("08:05", prefs.getString("reminder-time", null));
        assertEquals("08:05", summary(list, "reminder-time"));

        // A checkbox toggles its flag
        CheckBox box = list.findViewWithTag("keep-screen-on");
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(prefs.getBoolean("keep-screen-on", false));
        box.performClick();
        assertFalse(prefs.getBoolean("keep-screen-on", true));
    }

    @Test
    public void audioSpeedPageDropsItsItemWithoutSpeedChange() {
        FontSelection speed = Host.model.getSettingsGroup().add(PreferenceType.LIST);
        speed.setKey("audio-speed");
        assertTrue(rowKeys(showPage(new AudioSpeedFragment())).contains("audio-speed"));

        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            host.getSupportFragmentManager().beginTransaction()
                    .remove(host.getSupportFragmentManager().findFragmentByTag("Fragment-Settings")).commitNow();
            List<String> keys = rowKeys(showPage(new AudioSpeedFragment()));
            assertFalse(keys.contains("audio-speed"));
            assertTrue(keys.contains("keep-screen-on"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
