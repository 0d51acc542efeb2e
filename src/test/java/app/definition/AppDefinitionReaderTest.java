/*
 * Reads app definitions through AppDefinitionReader.read and checks where values land in the
 * resulting Project and its AppSettings. The three inputs are the shipped asset file, read by its
 * path in the source tree, and two XML resources next to this class: one restricted, with
 * version-ranged styles, and one in an older layout that reading brings up to date. Translations
 * land in the global Strings.INSTANCE as a side effect of reading, not in the Project.
 */
package app.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import app.Project;
import app.menu.MenuItem;
import app.menu.MenuItemList;
import app.menu.MenuItemType;
import app.resource.SecurityConfig;
import app.resource.SecurityMode;
import app.resource.UsersLocation;
import app.settings.AppSettings;
import app.style.ButtonStyle;
import app.util.Strings;

public class AppDefinitionReaderTest {

    /**
     * Try-with-resources closes the stream whether reading succeeds or throws.
     */
    private static Project read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return AppDefinitionReader.read(stream);
        }
    }

    // the shipped definition, read as the program reads it, fills what the screens read
    @Test
    public void shippedDefinitionLandsWhereTheProgramReadsIt() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        Project project = read(new FileInputStream("src/main/assets/app-definition.xml"));
        AppSettings settings = project.getAppSettings();

        // the name is given for "en" only, and the title bar reads it
        assertEquals("Scripture Reader", project.getAppLabel());
        assertEquals("org.example.reader", project.getAppName());

        // a colour per theme, through the named colours the styles use
        assertEquals("#FFFFFF", settings.resolveValueWithDefault("body", "background-color", "Normal"));
        assertEquals("#121212", settings.resolveValueWithDefault("body", "background-color", "Dark"));
        assertEquals("#303F9F", settings.resolveValueWithDefault("ui.bar.status", "background-color", "Normal"));
        // Font size is read as an int, not the stored string.
        assertEquals(20, settings.getIntValue("body", "font-size"));

        // a translation, and the interface language with its name
        assertEquals("Settings", Strings.INSTANCE.getString("Menu_Settings"));
        assertEquals("en", settings.getLanguageSettings().getCurrent());
        assertNotNull(settings.getLanguages().find("en"));
        assertEquals("English", settings.getLanguageSettings().getMessage("Language_en"));

        // the drawer items with their links
        MenuItemList menu = settings.getMenuItems();
        // Fifteen items in drawer order; the asserts below rely on the link items sitting at
        // indices 10 to 13.
        MenuItemType[] types = {MenuItemType.ABOUT, MenuItemType.SEARCH, MenuItemType.SETTINGS, MenuItemType.PLANS,
                MenuItemType.BOOK, MenuItemType.BOOK, MenuItemType.BOOK, MenuItemType.BOOK, MenuItemType.BOOK, MenuItemType.BOOK,
                MenuItemType.WEBSITE, MenuItemType.PHONE, MenuItemType.EMAIL, MenuItemType.FACEBOOK, MenuItemType.APP_RATING};
        assertEquals(types.length, menu.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((MenuItem) menu.get(i)).getType());
        }
        assertEquals("About", ((MenuItem) menu.get(0)).getTitle("en"));
        // For link items the description holds the target; the social item keeps its handle in the
        // label instead.
        assertEquals("https://www.example.org/", ((MenuItem) menu.get(10)).getDescription("en"));
        assertEquals("tel:+15550100", ((MenuItem) menu.get(11)).getDescription("en"));
        assertEquals("mailto:info@example.org", ((MenuItem) menu.get(12)).getDescription("en"));
        assertEquals("example", ((MenuItem) menu.get(13)).getLabel("en"));

        // open to all, with its access messages; no expiry
        SecurityConfig security = settings.getCustomState();
        // With no expiry section the display config stays disabled, as the last assert checks.
        assertEquals(SecurityMode.ANY_DEVICE, security.getMode());
        assertFalse(security.getMessages().getMessage("Access_Permission_Denied").isEmpty());
        assertFalse(settings.getDisplayConfig().isEnabled());
    }

    // Security mode, PIN, key, devices, expiry date, and style-decls kept only inside the version range
    @Test
    public void securityExpiryAndVersionRanges() throws Exception {
        Project project = read(getClass().getResourceAsStream("restricted-definition.xml"));
        AppSettings settings = project.getAppSettings();
        assertEquals("Secure Reader", project.getAppLabel());

        SecurityConfig security = settings.getCustomState();
        assertEquals(SecurityMode.RESTRICTED_DEVICES, security.getMode());
        // PIN and key are kept as strings exactly as written.
        assertEquals("4321", security.getPin());
        assertEquals("K3y7", security.getEncodingKey());
        assertEquals("A", security.getSettings().getValue("access-code-algorithm"));
        // Devices are found by their android id; an unknown id gives null.
        assertEquals("Tablet", security.getDevices().findOption("abc123").getDeviceName());
        assertNotNull(security.getDevices().findOption("f00d"));
        assertNull(security.getDevices().findOption("other"));

        assertTrue(settings.getDisplayConfig().isEnabled());
        assertTrue(settings.getDisplayConfig().shouldFinish());
        Calendar start = new GregorianCalendar(2020, Calendar.JANUARY, 1);
        // From the same start, a day two weeks later is not expired and a day a month later is.
        assertFalse(settings.getDisplayConfig().isExpired(start, new GregorianCalendar(2020, Calendar.JANUARY, 15)));
        assertTrue(settings.getDisplayConfig().isExpired(start, new GregorianCalendar(2020, Calendar.FEBRUARY, 1)));

        // program version 1.0: from 2.0 and up to 0.9 are left out, 0.5 to 1.0 is kept
        ButtonStyle style = settings.getStyles().find("test.box");
        // Only the declarations whose version range includes the program version are kept:
        // font-size and font-weight survive, while line-height and color come from ranges that
        // exclude it.
        assertEquals("18px", style.getProperty("font-size"));
        assertNull(style.getProperty("line-height"));
        assertNull(style.getProperty("color"));
        assertEquals("bold", style.getProperty("font-weight"));
    }

    // What the end of the document does to an older definition: colours moved to their new
    // names, the French error text replaced, the access texts renamed, the users' place set
    @Test
    public void olderDefinitionIsBroughtUpToDate() throws Exception {
        Project project = read(getClass().getResourceAsStream("legacy-definition.xml"));
        AppSettings settings = project.getAppSettings();

        // The old colour names are gone once the reader has moved their values to the new names.
        assertNull(settings.getColors().find("ActionBarTopColor"));
        assertNull(settings.getColors().find("ActionBarBottomColor"));
        assertEquals("#000011", settings.resolveStyleValue("PrimaryColor", "Dark"));
        assertEquals("#112233", settings.resolveStyleValue("ActionBarColor", "Normal"));
        assertEquals("#112233", settings.resolveValueWithDefault("test.bar", "background-color", "Normal"));
        assertEquals("#445566", settings.resolveStyleValue("PrimaryDarkColor", "Normal"));
        // StatusBarColor stores the name of another colour rather than a value, and
        // resolveStyleValue follows that name.
        assertEquals("PrimaryDarkColor", settings.getColors().find("StatusBarColor").getValue("Normal"));

        assertEquals("D\u00e9sol\u00e9, nous n'avons pas pu vous connecter.",
                settings.getLanguageSettings().getText("Account_Message_Sign_In_Error", "fr"));

        SecurityConfig security = settings.getCustomState();
        assertEquals(SecurityMode.REGISTER, security.getMode());
        // The old access title key is renamed, keeping its text under the new key.
        assertNull(security.getMessages().find("Access_Generate_Title"));
        assertEquals("Make a code", security.getMessages().getMessage("Access_Add_User_Title"));
        assertEquals(UsersLocation.TOP_LEVEL, security.getLocation());
    }
}
