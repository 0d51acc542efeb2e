/*
 * Checks ReaderSettings as returned by Project: colour lookup through named colours and themes,
 * and the default style sheet chosen by app type. It also checks the limits on zoom, the parsing
 * of a few settings, and flags that persist through a KeyValueStore on SharedPreferences.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Project;
import app.resource.KeyValueStore;
import app.theme.BookCollection;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    private static ReaderSettings create() {
        // Each call builds a new Project, so every test starts from default settings.
        return (ReaderSettings) new Project().getAppSettings();
    }

    @Test
    public void styleIsResolvedForTheColourThemeThroughNamedColours() {
        ReaderSettings settings = create();
        BookCollection colours = settings.getColors();
        colours.add("BackgroundColor").setValue("Normal", "#FFFFFF");
        // The Dark value is the name of another colour, not a colour itself; NightBackground's own
        // Dark value supplies the hex.
        colours.find("BackgroundColor").setValue("Dark", "NightBackground");
        colours.add("NightBackground").setValue("Dark", "#202020");
        colours.add("TitlesColor").setValue("Normal", "red");

        assertEquals("#FFFFFF", settings.getBackgroundColor());
        // Colour words are returned as hex: TitlesColor's "red" comes back as "#FF0000".
        assertEquals("#FF0000", settings.resolveValue("div.settings-category", "color"));
        settings.setThemeName("Dark");
        assertTrue(settings.isDarkTheme());
        // ui.background names BackgroundColor, whose Dark value points on to NightBackground.
        // Resolution follows both names before it reaches "#202020".
        assertEquals("#202020", settings.resolveValue("ui.background", "background-color"));
        // a theme without its own value falls back to the default theme
        assertEquals("#FF0000", settings.resolveValue("div.settings-category", "color"));
    }

    @Test
    public void defaultStyleSheetIsRegisteredForTheAppType() {
        ReaderSettings scripture = create();
        assertNotNull(scripture.getStyles().find("body.settings"));
        assertNotNull(scripture.getStyles().find("ui.bottom-navigation"));
        assertNotNull(scripture.getStyles().find("div.plan-button"));
        assertEquals(20, scripture.getStyles().find("body").getInt("font-size"));
        assertEquals("BackgroundColor", scripture.getStyles().find("ui.background").getProperty("background-color"));

        ReaderSettings reading = new ReaderSettings("RAB");
        assertTrue(reading.isRab());
        // The RAB type gets a different default sheet, with no plan-button rule but with the quiz
        // rules.
        assertNull(reading.getStyles().find("div.plan-button"));
        assertNotNull(reading.getStyles().find("div.quiz-question"));
    }

    @Test
    public void zoomIsClampedAndStartReferenceAndChapterFormatAreRead() {
        ReaderSettings settings = create();
        assertEquals(20, settings.getZoomLevel());
        settings.setZoomLevel(100);
        // Without limits in the settings, zoom is held between 10 and 60, and each step moves it
        // by one inside that range.
        assertEquals(60, settings.getZoomLevel());
        settings.increaseZoom();
        assertEquals(60, settings.getZoomLevel());
        settings.setZoomLevel(1);
        assertEquals(10, settings.getZoomLevel());
        settings.decreaseZoom();
        assertEquals(10, settings.getZoomLevel());
        settings.increaseZoom();
        assertEquals(11, settings.getZoomLevel());

        settings.putSetting("text-size-min", "14");
        settings.putSetting("text-size-max", "30");
        // text-size-min and text-size-max replace the bounds, so 31 becomes 30 and 13 becomes 14.
        settings.setZoomLevel(31);
        assertEquals(30, settings.getZoomLevel());
        settings.setZoomLevel(13);
        assertEquals(14, settings.getZoomLevel());

        assertNull(settings.getReferenceBook());
        // With no start-at-reference setting, the book is null and the number is -1. The value
        // "JHN.3" splits at the dot into a book and a number.
        assertEquals(-1, settings.getReferenceNumber());
        settings.putSetting("start-at-reference", "JHN.3");
        assertEquals("JHN", settings.getReferenceBook());
        assertEquals(3, settings.getReferenceNumber());

        assertEquals(DropCapMode.DROP_CAP, settings.getChapterNumberFormat());
        settings.putSetting("chapter-number-format", "top");
        assertEquals(DropCapMode.TOP_OF_PAGE, settings.getChapterNumberFormat());
    }

    @Test
    public void flagsInTheProgramsStoreOutliveARestart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", Context.MODE_PRIVATE);
        ReaderSettings first = create();
        first.setSharedPrefs(new KeyValueStore(prefs));
        assertFalse(first.isExpiryShown());
        first.setExpiryShown(true);
        // The flag survives resetState because it is kept in the SharedPreferences-backed store.
        first.resetState();
        assertTrue(first.isExpiryShown());

        ReaderSettings next = create();
        next.setSharedPrefs(new KeyValueStore(prefs));
        assertTrue(next.isExpiryShown());
        // A settings object given no store does not see the flag saved in "settings".
        assertFalse(create().isExpiryShown());
    }
}
