package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import static app.PageViews.page;
import static app.PageViews.press;
import static app.PageViews.send;
import static app.PageViews.webView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.Project;
import app.R;
import app.definition.AppDefinitionReader;
import app.host.AppModelHost;
import app.settings.AppBuildConfig;
import app.ui.HtmlWebView;
import useraccess.User;
import useraccess.UserList;
import useraccess.UserXmlWriter;

@RunWith(RobolectricTestRunner.class)
public class AccessScreensTest {

    private static final String DEFINITION = "<app-definition type=\"SAB\"><app-name>Access Test</app-name>"
            + "<security mode=\"code-required\"><pin>2468</pin>"
            + "<user-detail code=\"name\" type=\"text\" required=\"true\"><title><translation lang=\"en\">Name</translation></title></user-detail>"
            + "<user-detail code=\"region\" type=\"list\"><title><translation lang=\"en\">Region</translation></title>"
            + "<list-item value=\"north\"><translation lang=\"en\">North</translation></list-item><list-item value=\"south\"/></user-detail>"
            + "<translation-mappings><translation-mapping id=\"Access_Registration_Completed_Message\">"
            + "<translation lang=\"en\">Welcome %name% of the %region%</translation></translation-mapping></translation-mappings>"
            + "</security></app-definition>";

    /** Hosts the access screens with the listeners BaseActivity implements, and records the calls. */
    public static class Host extends AppCompatActivity implements AppModelHost,
            PinEntryFragment.OnPinEnteredListener, CalculatorFragment.Listener {
        static AppBuildConfig model;
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        void show(Fragment page) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        }

        @Override public AppBuildConfig getAppModel() { return model; }
        @Override public void onPinEntered(int targetPage) { calls.add("pin " + targetPage); }
        @Override public void onTooManyAttempts() { calls.add("too many"); }
        @Override public void onBack() { calls.add("back"); }
        @Override public void onClose() { calls.add("close"); }
        @Override public void onValueSelected(int value) { calls.add("value " + value); }
        @Override public void onAccessConfirmed() { calls.add("access"); }
        @Override public void onUserUpdated(String deviceId) { calls.add("user " + deviceId); }
    }

    private Host host;

    @Before
    public void start() throws Exception {
        Project project = AppDefinitionReader.read(new ByteArrayInputStream(DEFINITION.getBytes(StandardCharsets.UTF_8)));
        Host.model = project;
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J4: the code dialog shows the device id, refuses a code its callback finds wrong, accepts the right one
    @Test
    public void accessCodeDialogAcceptsOnlyTheValidatedCode() {
        final List<String> calls = new ArrayList<>();
        AccessCodeDialog dialog = AccessCodeDialog.newInstance(0);
        dialog.setCallback(new AccessCodeDialog.Callback() {
            @Override public String getHint() { return "a1b2c3"; }
            @Override public void onCodeAccepted(String code) { calls.add("accepted " + code); }
            @Override public boolean isCodeValid(String code) { return code.equals("482913"); }
            @Override public void onCancel() { calls.add("cancel"); }
        });
        dialog.show(host.getSupportFragmentManager(), "code");
        idle();
        assertTrue(page(dialog).contains("a1 b2 c3"));

        send(dialog, HtmlWebView.DEFAULT_BASE_URL + "?code=482914");
        assertTrue(calls.isEmpty());
        assertTrue(dialog.isAdded());

        send(dialog, HtmlWebView.DEFAULT_BASE_URL + "?code=482913");
        assertEquals("[accepted 482913]", calls.toString());
        assertFalse(dialog.isAdded());
    }

    // J4: the PIN screen calls back on the right PIN, and reports the fourth wrong one (not the third)
    @Test
    public void pinScreenOpensOnTheRightPinAndReportsTheFourthWrongOne() {
        PinEntryFragment pin = PinEntryFragment.newInstance(1);
        host.show(pin);
        press(pin, "2", "4", "6", "8");
        assertEquals("[pin 1]", host.calls.toString());

        host.calls.clear();
        pin = PinEntryFragment.newInstance(2);
        host.show(pin);
        for (int i = 0; i < 3; i++) {
            press(pin, "1", "3", "5", "7");
        }
        assertTrue(host.calls.isEmpty());
        press(pin, "2", "4", "6");
        pin.getView().findViewById(R.id.key_delete).performClick();
        press(pin, "6", "9");
        assertEquals("[too many]", host.calls.toString());
    }

    // J4: the calculator computes, and only the PIN typed as a number and then '=' confirms access
    @Test
    public void calculatorComputesAndConfirmsAccessOnlyOnItsKey() {
        CalculatorFragment calculator = CalculatorFragment.newInstance();
        calculator.setListener(host);
        host.show(calculator);
        TextView display = calculator.getView().findViewById(R.id.calc_display);

        press(calculator, "1", "2", "+", "3", "0", "*", "2", "=");
        assertEquals("84", display.getText().toString());
        press(calculator, "/", "8", "=");
        assertEquals("10.5", display.getText().toString());
        press(calculator, "C", "7", "/", "0", "=");
        assertEquals("Error", display.getText().toString());
        // the PIN as a result, after an operator, or one digit off: no access
        press(calculator, "C", "2", "0", "0", "0", "+", "4", "6", "8", "=", "C", "1", "+", "2", "4", "6", "8", "=", "C", "2", "4", "6", "9", "=");
        assertEquals("[value 84, value 2468, value 2469, value 2469]", host.calls.toString());

        host.calls.clear();
        press(calculator, "C", "2", "4", "6", "8", "=");
        assertEquals("[access]", host.calls.toString());
    }

    private static UserList usersOfToday(File folder) {
        UserList users = new UserList();
        UsersListFragment.readUsers(new File(folder, UserXmlWriter.fileNameFor(new java.util.Date())), users);
        return users;
    }

    // J4: the add-user page lists the definition's fields; sent, it keeps the user and shows the code made for the device
    @Test
    public void addUserPageListsTheFieldsAndGivesTheDevicesCode() {
        UserFragment addUser = UserFragment.newInstance(22);
        addUser.setCallback(new UserFragment.Callback() {
            @Override public void onCompleted() { }
            @Override public String computeAccessCode(String deviceId) { return "code-of-" + deviceId; }
            @Override public void onSkipped() { }
        });
        host.show(addUser);
        idle();
        String html = page(addUser);
        assertTrue(html, html.contains("name=\"input-name\""));
        assertTrue(html, html.contains("<select class=\"user-detail-list\" name=\"input-region\""));
        assertTrue(html, html.contains(">Region<"));
        assertTrue(html, html.contains("<option value=\"north\">North</option>"));
        assertTrue(html, html.contains("<option value=\"south\">south</option>"));
        assertTrue(html, html.contains("name=\"device-id\""));

        File folder = UsersListFragment.getUsersFolder(host, Host.model);
        // the name is required: nothing is kept without it
        send(addUser, HtmlWebView.DEFAULT_BASE_URL + "?input-name=&input-region=north&device-id=ab12");
        assertTrue(usersOfToday(folder).isEmpty());

        send(addUser, HtmlWebView.DEFAULT_BASE_URL + "?input-name=Ann&input-region=north&device-id=ab+12");
        assertTrue(page(addUser).contains("co de -o f- ab 12"));
        assertEquals("[user ab12]", host.calls.toString());
        User user = (User) usersOfToday(folder).get(0);
        assertEquals("Ann", user.getDetails().getDetailValue("name"));
        assertEquals("code-of-ab12", user.getDetails().getDetailValue("access-code"));

        UsersListFragment list = UsersListFragment.newInstance();
        host.show(list);
        idle();
        assertTrue(page(list).contains("Ann"));
    }

    // J4: a registered user's page fills the %code% values; registering keeps the id that the access check reads
    @Test
    public void registeredPageFillsTheUsersValues() {
        final List<String> calls = new ArrayList<>();
        UserFragment register = UserFragment.newInstance(24);
        register.setCallback(new UserFragment.Callback() {
            @Override public void onCompleted() { calls.add("completed"); }
            @Override public String computeAccessCode(String deviceId) { return null; }
            @Override public void onSkipped() { calls.add("skipped"); }
        });
        host.show(register);
        idle();
        send(register, HtmlWebView.DEFAULT_BASE_URL + "?input-name=Bo+%3CB%3E&input-region=south");
        assertTrue(page(register), page(register).contains("Welcome Bo &lt;B&gt; of the south"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host).getString("registered-user-id", "").isEmpty());
        send(register, HtmlWebView.DEFAULT_BASE_URL + "?");
        assertEquals("[completed]", calls.toString());
    }
}
