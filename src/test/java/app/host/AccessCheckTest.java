/*
 * Drives MainActivity under Robolectric through the start gate an app definition sets. Each test
 * loads a definition into the application with define, sets the device id or stored preferences,
 * and starts a fresh activity with start, then checks which fragment is shown by tag and whether
 * opened holds. PageViews helpers send URLs into a fragment's page or press its keys. Default
 * shared preferences persist across starts within a test, which is how remembered codes,
 * registrations, skip dates and start dates are checked. The main looper is idled after each step
 * so posted work runs before the asserts.
 */
package app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import static app.PageViews.page;
import static app.PageViews.press;
import static app.PageViews.send;
import static app.PageViews.webView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.MainActivity;
import app.R;
import app.ui.HtmlWebView;
import app.ui.LoadingDialog;
import app.ui.dialog.CalculatorFragment;
import app.ui.dialog.PinEntryFragment;
import app.ui.dialog.UserFragment;
import app.ui.dialog.UsersListFragment;

/** The start checks of MainActivity for app definitions with a security mode or an expiry date. */
@RunWith(RobolectricTestRunner.class)
public class AccessCheckTest {
    /**
     * Replaced by every call to start; earlier activities are not closed.
     */
    private MainActivity activity;

    // The app definition a user would ship, with the given security or expiry part
    private static void define(String part) throws Exception {
        // Wraps the part in a minimal definition with an English name and interface language; a
        // later define in the same test takes effect at the next start.
        String xml = "<app-definition type=\"SAB\"><app-name lang=\"en\">Secure Reader</app-name>"
                + "<interface-languages><writing-system code=\"en\" type=\"interface\" enabled=\"true\"/></interface-languages>"
                + "<translation-mappings default-lang=\"en\"/>" + part + "</app-definition>";
        ((BaseApplication) RuntimeEnvironment.getApplication()).loadDefinition(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Today plus the offset, formatted year-month-day with the US locale for ASCII digits; a
     * negative offset goes back in time.
     */
    private static String daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private static String security(String mode) {
        return security(mode, "");
    }

    /**
     * Builds a security block with PIN 4321, a key, one allowed device f00d, a required name field
     * and three messages; features go in after the key, and the denial message carries a device-id
     * placeholder.
     */
    private static String security(String mode, String features) {
        return "<security mode=\"" + mode + "\"><pin>4321</pin><key>K3y7</key>" + features
                + "<device><device-name>Admin tablet</device-name><android-id>f00d</android-id></device>"
                + "<user-detail code=\"name\" type=\"text\" required=\"true\"><title><translation lang=\"en\">Name</translation></title></user-detail>"
                + "<translation-mappings>"
                + "<translation-mapping id=\"Access_Permission_Denied\"><translation lang=\"en\">Not for device %device-id%.</translation></translation-mapping>"
                + "<translation-mapping id=\"Access_Add_User_Title\"><translation lang=\"en\">Add user</translation></translation-mapping>"
                + "<translation-mapping id=\"Access_Users_Title\"><translation lang=\"en\">Users</translation></translation-mapping>"
                + "</translation-mappings></security>";
    }

    private static void onDevice(String androidId) {
        // Sets the secure ANDROID_ID setting, which the activity's device check reads.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment find(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Both parts are needed: the home page must be shown and the drawer unlocked.
     */
    private boolean opened() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        return activity.findViewById(R.id.home_page).isShown()
                && drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    private void drawerItem(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    // a restricted device is refused with its message and OK closes; an allowed one opens
    @Test
    public void restrictedDevices() throws Exception {
        define(security("restricted-devices"));
        onDevice("beef01");
        start();
        assertFalse(opened());
        // The placeholder is filled with the device id split into pairs, so "beef01" shows as "be
        // ef 01".
        assertTrue(page(find("Fragment-Message")).contains("Not for device be ef 01."));
        // The button-OK URL acts as the OK button, which finishes the activity.
        send(find("Fragment-Message"), "file:///android_asset/button-OK");
        assertTrue(activity.isFinishing());

        // A new start on the allowed device opens with no message.
        onDevice("f00d");
        start();
        assertTrue(opened());
        assertNull(find("Fragment-Message"));
    }

    // a code is needed; a wrong one is refused, the one hashAccessCode gives opens and is remembered
    @Test
    public void accessCode() throws Exception {
        define(security("code-required"));
        onDevice("a1b2c3d4");
        start();
        assertFalse(opened());
        Fragment dialog = find("Fragment-Users-Input-Access-Code");
        assertTrue(page(dialog).contains("a1 b2 c3 d4"));
        send(dialog, HtmlWebView.DEFAULT_BASE_URL + "?code=000000");
        assertFalse(opened());
        String code = activity.hashAccessCode("a1b2c3d4");
        assertEquals("124552", code);
        // The "+" decodes to a space in the query, and the split code is still accepted.
        send(dialog, HtmlWebView.DEFAULT_BASE_URL + "?code=" + code.substring(0, 3) + "+" + code.substring(3));
        assertNull(find("Fragment-Users-Input-Access-Code"));
        assertTrue(opened());

        // A new start opens without asking again, so the accepted code was stored in preferences.
        start();
        assertTrue(opened());
        assertNull(find("Fragment-Users-Input-Access-Code"));
    }

    // registration shows the form (no way back), and lets the user in after it, for good
    @Test
    public void registration() throws Exception {
        define(security("register"));
        start();
        Fragment form = find("Fragment-Users-Register");
        assertTrue(form instanceof UserFragment);
        // The action bar stays hidden while the form is up, and Back does not finish the activity.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertFalse(opened());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The first send fills the name field and the second, with an empty query, completes the
        // form.
        send(form, HtmlWebView.DEFAULT_BASE_URL + "?input-name=Ann");
        send(form, HtmlWebView.DEFAULT_BASE_URL + "?");
        assertNull(find("Fragment-Users-Register"));
        assertTrue(opened());
        assertTrue(activity.getSupportActionBar().isShowing());
        // A loading dialog was created during the switch and is already dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());

        // The registration was kept, so the next start skips the form.
        start();
        assertNull(find("Fragment-Users-Register"));
        assertTrue(opened());
    }

    // The registration reminder after a skip: after-days waits its days, every-time asks at each start
    @Test
    public void registrationReminderAfterASkip() throws Exception {
        // With after-days, a skip holds for the three days set here.
        define(security("register", "<features type=\"none\"><feature name=\"register-skip-action\" value=\"after-days\"/>"
                + "<feature name=\"register-skip-days\" value=\"3\"/></features>"));
        start();
        send(find("Fragment-Users-Register"), HtmlWebView.DEFAULT_BASE_URL + "SKIP");
        assertTrue(opened());
        start();
        assertTrue(opened());
        // A skip four days back exceeds the three days, so the form returns.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("registration-skip-date", daysFromToday(-4)).apply();
        start();
        assertTrue(find("Fragment-Users-Register") instanceof UserFragment);

        // With every-time, a skip lasts only until the next start.
        define(security("register", "<features type=\"none\"><feature name=\"register-skip-action\" value=\"every-time\"/></features>"));
        start();
        send(find("Fragment-Users-Register"), HtmlWebView.DEFAULT_BASE_URL + "SKIP");
        assertTrue(opened());
        start();
        assertTrue(find("Fragment-Users-Register") instanceof UserFragment);
    }

    // the calculator stands in front (no way back) and opens the program on its key, the PIN
    @Test
    public void calculator() throws Exception {
        define(security("calculator"));
        start();
        Fragment calculator = find("Fragment-Calculator");
        assertTrue(calculator instanceof CalculatorFragment);
        assertFalse(opened());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // "432=" is refused; after C clears the display, "4321=", the PIN, opens the program.
        press(calculator, "4", "3", "2", "=");
        assertFalse(opened());
        press(calculator, "C", "4", "3", "2", "1", "=");
        assertNull(find("Fragment-Calculator"));
        assertTrue(opened());
    }

    // on the admin device (allowed, code mode) the admin PIN opens add-user and the users list
    @Test
    public void adminPin() throws Exception {
        define(security("code-required"));
        onDevice("f00d");
        start();
        assertTrue(opened());
        // Menu id 998 leads to adding a user and 997 to the users list, each behind the admin PIN.
        drawerItem(998);
        Fragment pin = find("Fragment-PIN-Entry");
        assertTrue(pin instanceof PinEntryFragment);
        // A wrong PIN adds no form; the configured PIN opens it.
        press(pin, "1", "2", "3", "4");
        assertNull(find("Fragment-Users-Add"));
        press(pin, "4", "3", "2", "1");
        assertTrue(find("Fragment-Users-Add") instanceof UserFragment);
        assertTrue(page(find("Fragment-Users-Add")).contains("name=\"input-name\""));

        drawerItem(997);
        press(find("Fragment-PIN-Entry"), "4", "3", "2", "1");
        assertTrue(find("Fragment-Users-List") instanceof UsersListFragment);
    }

    // an expired app shows its message once and closes on OK (or Back); later starts close at once.
    // The licence check runs as it does for a user: nothing here licenses the app.
    @Test
    public void expiry() throws Exception {
        // A fixed date in the past with stop-on-expiry set.
        define("<expiry type=\"fixed-date\" stop-on-expiry=\"true\"><expiry-date value=\"2020-01-31\"/><filename>expiry.html</filename></expiry>");
        start();
        assertTrue(page(find("Fragment-Message")).contains("This copy of the app has expired."));
        assertFalse(activity.isFinishing());
        send(find("Fragment-Message"), "file:///android_asset/button-OK");
        assertTrue(activity.isFinishing());

        // The notice is shown once; later starts finish with no message.
        start();
        assertNull(find("Fragment-Message"));
        assertTrue(activity.isFinishing());

        // without stop-on-expiry the app keeps working after the one notice
        define("<expiry type=\"fixed-date\" stop-on-expiry=\"false\"><expiry-date value=\"2020-01-31\"/></expiry>");
        // Because the notice was already shown earlier in this test, this start shows no message.
        start();
        assertNull(find("Fragment-Message"));
        assertFalse(activity.isFinishing());
        assertTrue(opened());
        // the whole expiry day counts; from the day after, Back on the message (on a new install) ends it as OK does
        define("<expiry type=\"fixed-date\" stop-on-expiry=\"true\"><expiry-date value=\"" + daysFromToday(0) + "\"/></expiry>");
        // Expiry set to today still opens, since the whole day counts.
        start();
        assertTrue(opened());
        // Clearing preferences acts as a new install, so the notice is due again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().apply();
        define("<expiry type=\"fixed-date\" stop-on-expiry=\"true\"><expiry-date value=\"" + daysFromToday(-1) + "\"/><filename>expiry.html</filename></expiry>");
        start();
        ((androidx.fragment.app.DialogFragment) find("Fragment-Message")).getDialog().onBackPressed();
        idle();
        assertTrue(activity.isFinishing());

        // days after install, counted from the start date the first start kept: the last day still works
        define("<expiry type=\"days-after-install\" stop-on-expiry=\"true\"><expiry-days value=\"3\"/></expiry>");
        // Three days since the start date is the last working day, so the activity stays open;
        // four days later, it finishes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("start-date", daysFromToday(-3)).apply();
        start();
        assertFalse(activity.isFinishing());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("start-date", daysFromToday(-4)).apply();
        start();
        assertTrue(activity.isFinishing());
    }
}
