/*
 * Runs MainActivity under Robolectric through the access screens that an app definition's security
 * mode selects: the admin's PIN entry, the calculator that hides the program, adding and listing
 * users, code entry on a user's device, and registration. Each test first calls start, which loads
 * a definition built in place, sets the device's Android id and builds a new activity. The
 * PageViews helpers then tap menu items, press keypad keys, read a fragment's page HTML and send
 * form links. Screens are looked up by fragment tag in the current activity.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.nio.charset.StandardCharsets;

import static app.PageViews.idle;
import static app.PageViews.page;
import static app.PageViews.press;
import static app.PageViews.send;
import static app.PageViews.tap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import app.R;
import app.host.BaseApplication;
import app.ui.HtmlWebView;
import useraccess.UserXmlWriter;

/** The access screens as MainActivity opens them for a definition's security mode (f00d: the admin device). */
@RunWith(RobolectricTestRunner.class)
public class AccessScreensTest {
    /**
     * Built again on each start, so find always looks in the newest activity.
     */
    private MainActivity activity;

    private void start(String mode, String device) throws Exception {
        // The security block holds the PIN 2468, the admin device f00d, a required text detail
        // "name", and a list detail "region" whose second item has no translation. It also holds
        // the registration message and the two titles the tests tap as menu items.
        String xml = "<app-definition type=\"SAB\"><app-name lang=\"en\">Access Test</app-name>"
                + "<interface-languages><writing-system code=\"en\" type=\"interface\" enabled=\"true\"/></interface-languages>"
                + "<translation-mappings default-lang=\"en\"/><security mode=\"" + mode + "\"><pin>2468</pin>"
                + "<device><android-id>f00d</android-id></device>"
                + "<user-detail code=\"name\" type=\"text\" required=\"true\"><title><translation lang=\"en\">Name</translation></title></user-detail>"
                + "<user-detail code=\"region\" type=\"list\"><title><translation lang=\"en\">Region</translation></title>"
                + "<list-item value=\"north\"><translation lang=\"en\">North</translation></list-item><list-item value=\"south\"/></user-detail>"
                + "<translation-mappings><translation-mapping id=\"Access_Registration_Completed_Message\">"
                + "<translation lang=\"en\">Welcome %name% of the %region%</translation></translation-mapping>"
                + "<translation-mapping id=\"Access_Add_User_Title\"><translation lang=\"en\">Add user</translation></translation-mapping>"
                + "<translation-mapping id=\"Access_Users_Title\"><translation lang=\"en\">Users</translation></translation-mapping>"
                + "</translation-mappings></security></app-definition>";
        ((BaseApplication) RuntimeEnvironment.getApplication()).loadDefinition(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // This must come before the activity is built so that the screens see this device; the
        // tests use f00d as the admin device and ab12 as a user's device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // setup takes the activity through to resumed, and idle then lets posted work finish
        // before the test looks at the screens.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Returns null once the screen with that tag has closed.
     */
    private Fragment find(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // the admin's PIN screen takes three wrong PINs, and on the fourth goes back to where it was asked
    @Test
    public void pinScreenGoesBackOnTheFourthWrongPin() throws Exception {
        start("code-required", "f00d");
        // Opening the add-user screen asks for the PIN first.
        tap(activity, "Add user");
        Fragment pin = find("Fragment-PIN-Entry");
        // Three wrong PINs in a row leave the PIN screen open.
        for (int i = 0; i < 3; i++) {
            press(pin, "1", "3", "5", "7");
        }
        assertTrue(pin.isAdded());
        // On the fourth try, 246, then delete, then 69 gives 2469, one digit off, and that wrong
        // PIN closes the screen.
        press(pin, "2", "4", "6");
        pin.getView().findViewById(R.id.key_delete).performClick();
        press(pin, "6", "9");
        assertNull(find("Fragment-PIN-Entry"));
        assertTrue(activity.findViewById(R.id.home_page).isShown());
    }

    // the calculator in front computes; the PIN as a result, after an operator, or one digit off lets no one in
    @Test
    public void calculatorComputesAndOpensOnlyOnItsKey() throws Exception {
        start("calculator", "f00d");
        Fragment calculator = find("Fragment-Calculator");
        TextView display = calculator.getView().findViewById(R.id.calc_display);
        // Operations apply left to right as they are entered: (12 + 30) * 2 = 84.
        press(calculator, "1", "2", "+", "3", "0", "*", "2", "=");
        assertEquals("84", display.getText().toString());
        // The next operation continues from the result shown: 84 / 8 = 10.5.
        press(calculator, "/", "8", "=");
        assertEquals("10.5", display.getText().toString());
        // C clears the display, and dividing by zero shows Error.
        press(calculator, "C", "7", "/", "0", "=");
        assertEquals("Error", display.getText().toString());
        // The PIN is reached three ways without opening anything: as a result (2000 + 468), as the
        // number typed after an operator (1 + 2468), and as 2469, one digit off.
        press(calculator, "C", "2", "0", "0", "0", "+", "4", "6", "8", "=", "C", "1", "+", "2", "4", "6", "8", "=", "C", "2", "4", "6", "9", "=");
        assertTrue(calculator.isAdded());
        assertFalse(activity.findViewById(R.id.home_page).isShown());
    }

    // the admin's add-user page lists the definition's fields, refuses a user without the required name,
    // and shows the code made for the user's device, which the users list then holds
    @Test
    public void addUserPageGivesTheDevicesCodeAndTheListKeepsTheUser() throws Exception {
        start("code-required", "f00d");
        tap(activity, "Add user");
        // The right PIN opens the add-user page.
        press(find("Fragment-PIN-Entry"), "2", "4", "6", "8");
        Fragment addUser = find("Fragment-Users-Add");
        String html = page(addUser);
        // A list detail becomes a select named input- plus its code, and an item with no
        // translation shows its value as its label.
        assertTrue(html, html.contains("<select class=\"user-detail-list\" name=\"input-region\""));
        assertTrue(html, html.contains("<option value=\"north\">North</option>"));
        assertTrue(html, html.contains("<option value=\"south\">south</option>"));
        assertTrue(html, html.contains("name=\"device-id\""));

        // With the required name left empty, the message page names the missing field by its
        // title.
        send(addUser, HtmlWebView.DEFAULT_BASE_URL + "?input-name=&input-region=north&device-id=ab12");
        assertTrue(page(find("Fragment-Message")).contains("Please fill in: Name"));
        // In the query, ab+12 decodes to "ab 12", but the users list below shows ab12; the code
        // made for that device is shown in groups of two digits.
        send(addUser, HtmlWebView.DEFAULT_BASE_URL + "?input-name=Ann&input-region=north&device-id=ab+12");
        assertTrue(page(addUser), page(addUser).contains("79 09 76"));
        app.PageViews.assertPicturesShow(activity, page(addUser));

        // The users list also asks for the PIN first.
        tap(activity, "Users");
        press(find("Fragment-PIN-Entry"), "2", "4", "6", "8");
        html = page(find("Fragment-Users-List"));
        // The list shows the code without the spaces used on the add page.
        assertTrue(html, html.contains("Ann") && html.contains("ab12") && html.contains("790976"));

        // on the user's device the code opens the program
        start("code-required", "ab12");
        send(find("Fragment-Users-Input-Access-Code"), HtmlWebView.DEFAULT_BASE_URL + "?code=790976");
        assertTrue(activity.findViewById(R.id.home_page).isShown());
    }

    // a user whose day's file cannot be written, or is there but cannot be read (which is kept), is not saved: no code shown
    @Test
    public void userNotSavedGetsNoCode() throws Exception {
        start("code-required", "f00d");
        tap(activity, "Add user");
        press(find("Fragment-PIN-Entry"), "2", "4", "6", "8");
        // The users folder is the app model's users path under the activity's files directory.
        File folder = new File(activity.getFilesDir(), ((BaseApplication) activity.getApplication()).getAppModel().getUsersPath());
        folder.getParentFile().mkdirs();
        // A plain file where the folder should be makes writing the day's file fail.
        assertTrue(folder.createNewFile());
        String form = HtmlWebView.DEFAULT_BASE_URL + "?input-name=Ann&input-region=north&device-id=ab12";
        send(find("Fragment-Users-Add"), form);
        assertFalse(page(find("Fragment-Users-Add")).contains("79 09 76"));
        // The day's file name comes from UserXmlWriter.fileNameFor for today.
        File day = new File(folder, UserXmlWriter.fileNameFor(new Date()));
        // The plain file is replaced by a real folder, and the day's file is then written cut
        // short so that it cannot be parsed.
        assertTrue(folder.delete() && folder.mkdirs());
        Files.write(day.toPath(), "<users><user".getBytes(StandardCharsets.UTF_8));
        send(find("Fragment-Users-Add"), form);
        assertFalse(page(find("Fragment-Users-Add")).contains("79 09 76"));
        // The unreadable file is kept exactly as it was, not overwritten.
        assertEquals("<users><user", new String(Files.readAllBytes(day.toPath()), StandardCharsets.UTF_8));
    }

    // the registered page fills the definition's message with the user's escaped values
    @Test
    public void registeredPageFillsTheUsersValues() throws Exception {
        start("register", "f00d");
        Fragment register = find("Fragment-Users-Register");
        // The query decodes to the name "Bo <B>" and the region "south"; the message's %name% and
        // %region% are filled with the HTML-escaped values.
        send(register, HtmlWebView.DEFAULT_BASE_URL + "?input-name=Bo+%3CB%3E&input-region=south");
        assertTrue(page(register), page(register).contains("Welcome Bo &lt;B&gt; of the south"));
    }
}
