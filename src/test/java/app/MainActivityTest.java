/*
 * Starts the main activity under Robolectric with the shipped app definition and checks its
 * startup look and what each drawer item does. It also covers the back stack of pages, message
 * dialogs, settings that apply on going back, the text settings popup with its sliders, font
 * chooser and colour themes, and the account sign-in screens. A controller from setup is kept so
 * tests can recreate the activity. Small helpers read the drawer's checked items, collect views of
 * one type from a view tree and tap rows of the font chooser. Links on web pages are followed by
 * handing their asset URL straight to the page's WebViewClient.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.robolectric.RuntimeEnvironment;
import app.ui.SeekBarView;
import app.ui.FontPreviewView;
import static app.PageViews.webView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountService;
import app.account.ui.AccountHomeFragment;
import app.chapter.LinkPopupFragment;
import app.chapter.SearchFragment;
import app.plan.PlanFragment;
import app.ui.OnActionListener;
import app.ui.dialog.MessageDialogFragment;
import app.ui.dialog.SettingsFragment;

/** The program as started from its launcher with the shipped app definition. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept after setup so a test can recreate the activity through it, as the font chooser test
     * does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs the activity's create, start and resume steps; idle then lets posted work
        // finish.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        PageViews.idle();
    }

    private Menu drawer() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    // the titles of the drawer's marked items
    private String marked() {
        // Concatenates the titles of every checked drawer item with no separator, so an empty
        // string means no item is marked.
        String titles = "";
        for (int n = 0; n < drawer().size(); n++) {
            titles += drawer().getItem(n).isChecked() ? drawer().getItem(n).getTitle() : "";
        }
        return titles;
    }

    private void tap(String title) {
        PageViews.tap(activity, title);
    }

    /**
     * Walks the tree depth first, parent before children, adding each view of that type, the root
     * included; get(0) on the result is therefore the first such view in tree order and get(1) the
     * second.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int n = 0; view instanceof ViewGroup && n < ((ViewGroup) view).getChildCount(); n++) {
            all(((ViewGroup) view).getChildAt(n), type, found);
        }
        return found;
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Robolectric removes the next started intent from its queue when it is read, so each call
     * returns the one started after the previous call.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    // The font chooser's row of that position tapped, and its OK
    private void chooseFont(int position) {
        // The chooser is found by its fragment tag, so this also works after the activity was
        // recreated; its list is the first child of the settings content.
        View chooser = activity.getSupportFragmentManager().findFragmentByTag("Fragment-Font-Chooser").getView();
        RecyclerView fonts = (RecyclerView) ((ViewGroup) chooser.findViewById(R.id.settings_list_content)).getChildAt(0);
        // Robolectric does not lay views out on its own, and RecyclerView binds no rows until it
        // is measured and laid out, so without these steps findViewHolderForAdapterPosition would
        // find no holder.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 480, 800);
        fonts.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The positive button hands the chosen row's font on.
        chooser.findViewById(R.id.button_positive).performClick();
    }

    // title, colours and drawer items of the definition, and the first chapter on the page
    @Test
    public void startsWithTheDefinitionsTitleColoursAndDrawerItems() {
        assertEquals("Scripture Reader", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.nav_view).getBackground()).getColor());
        List<String> titles = new ArrayList<>();
        for (int n = 0; n < drawer().size(); n++) {
            titles.add(drawer().getItem(n).getTitle().toString());
        }
        // Comparing the list's text fixes both the order and the count of the 19 drawer items.
        assertEquals("[About, Search, Settings, Reading plans, The Lamp-Lighter, Songs, The Red Kite, Lamp-Lighter Quiz, Lamp-Lighter Quiz 2, Teachers' Quiz, Website, Call us, E-mail us, Facebook, Rate this app, Bookmarks, Highlights, Notes, Account]",
                titles.toString());
        TextView page = activity.findViewById(R.id.home_text);
        assertTrue(page.isShown());
        assertEquals(Color.BLACK, page.getCurrentTextColor());
        assertTrue(page.getText().toString().startsWith("The Story of the Lamp-Lighter\n\nThe Old Man of the Hill\nAt the top"));
    }

    // the links start their intents (browser, dialer, mail, Facebook app, store); about, search, plans and settings open their pages;
    // the drawer marks the item whose page shows, none on the home page
    @Test
    public void eachDrawerItemDoesItsAction() throws Exception {
        // Each row holds an item title, the intent action that item must start and the data string
        // of that intent.
        String[][] links = {
                {"Website", Intent.ACTION_VIEW, "https://www.example.org/"},
                {"Call us", Intent.ACTION_DIAL, "tel:+15550100"},
                {"E-mail us", Intent.ACTION_VIEW, "mailto:info@example.org"},
                {"Facebook", Intent.ACTION_VIEW, "fb://page/example"},
                {"Rate this app", Intent.ACTION_VIEW, "market://details?id=org.example.reader"}};
        for (String[] link : links) {
            tap(link[0]);
            Intent intent = started();
            // The item title is the failure message, naming the link that failed.
            assertEquals(link[0], link[1], intent.getAction());
            assertEquals(link[0], link[2], intent.getDataString());
        }
        // the about page, whose reference link opens that chapter on the home page
        tap("About");
        assertTrue(screen() instanceof LinkPopupFragment);
        assertEquals("About", marked());
        WebView about = webView(screen().getView());
        String html = shadowOf(about).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A reader for the books of its modules"));
        // Hands the reference link's URL to the page's WebViewClient as a tap would; the page then
        // closes, chapter 2 shows on the home page, and the drawer marks nothing.
        shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, "file:///android_asset/R-0");
        idle();
        assertNull(screen());
        String page = ((TextView) activity.findViewById(R.id.home_text)).getText().toString();
        assertTrue(page, page.startsWith("The Story of the Lamp-Lighter\n\nMira Learns the Round"));
        assertEquals("", marked());
        tap("Search");
        assertTrue(screen() instanceof SearchFragment);
        assertEquals("Search", marked());
        // a search from the program's search page; one that finds nothing says so
        ((EditText) activity.findViewById(R.id.search_entry)).setText("zebra");
        activity.findViewById(R.id.search_button).performClick();
        TextView label = activity.findViewById(R.id.progress_label);
        // The result arrives later, so this polls up to 500 times at 10 ms (about 5 seconds),
        // idling the main looper each time so the result can reach the label.
        for (int n = 0; n < 500 && !label.getText().toString().equals("No matches found"); n++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("No matches found", label.getText().toString());
        tap("Reading plans");
        assertTrue(screen() instanceof PlanFragment);
        assertEquals("Reading plans", marked());
        // Back returns to the page opened before, search, and then to the home page, and the
        // drawer's mark follows each step.
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof SearchFragment);
        assertEquals("Search", marked());
        activity.onBackPressed();
        idle();
        assertEquals("", marked());

        tap("Settings");
        assertTrue(screen() instanceof SettingsFragment);
        assertEquals("Settings", marked());
        // While settings shows, the home page is hidden and the drawer stays unlocked.
        assertTrue(!activity.findViewById(R.id.home_page).isShown());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        activity.onBackPressed();
        idle();
        assertNull(screen());
        assertTrue(activity.findViewById(R.id.home_page).isShown());
    }

    // a message from the activity shows its text, and its OK option closes it (its web view released) and acts
    @Test
    public void messageShowsAndItsOptionClosesIt() {
        final List<String> done = new ArrayList<>();
        // The listener records its call, so the test can check that the OK option ran it exactly
        // once.
        activity.showDialogMessage("Notice", "The library is ready.", new OnActionListener() {
            @Override
            public void onAction() {
                done.add("ok");
            }
        }, false);
        idle();
        MessageDialogFragment message = (MessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Fragment-Message");
        assertTrue(activity.isMessageShowing());
        WebView view = webView(message.getView());
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("The library is ready."));
        // The button-OK URL is how the message page's OK option reaches the activity.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/button-OK");
        idle();
        assertEquals("[ok]", done.toString());
        assertTrue(!activity.isMessageShowing());
        // Closing the message also destroys its web view.
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    // a setting changed on the settings page takes effect when the user goes back; a chosen font is kept
    @Test
    public void settingChangedOnTheSettingsPageTakesEffect() throws Exception {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag isolates it from the window's other flags; 0 means the screen is
        // not kept on at start.
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        tap("Settings");
        // The tagged row toggles the setting, which applies only after back leaves the settings
        // page.
        screen().getView().findViewWithTag("keep-screen-on").performClick();
        activity.onBackPressed();
        idle();
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        // a list setting: the right-to-left layout chosen on its chooser page applies when the user goes back
        tap("Settings");
        screen().getView().findViewWithTag("app-layout-direction").performClick();
        idle();
        WebView directions = webView(activity.getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List").getView());
        // L-1 is the link the test expects to choose right-to-left on the list chooser page.
        shadowOf(directions).getWebViewClient().shouldOverrideUrlLoading(directions, "file:///android_asset/L-1");
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());

        // the toolbar's text settings popup: its sliders size and space the page's text, its font row opens
        // the font chooser, whose chosen font is handed on to the text font setting and the page, and its swatch recolours
        shadowOf(activity).clickMenuItem(MainActivity.TEXT_SETTINGS_ITEM);
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first SeekBarView in tree order is the size slider; laying it out at 400 by 40 gives
        // it a width to map touches onto.
        View size = all(popup, SeekBarView.class, new ArrayList<SeekBarView>()).get(0);
        size.layout(0, 0, 400, 40);
        long now = SystemClock.uptimeMillis();
        // right to left now: the slider's maximum is at its left end
        size.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -50, 5, 0));
        // A touch at x -50 lies left of the slider's 0 to 400 span, and with the layout now right
        // to left the left end is the maximum, so the text size must equal the maximum zoom level.
        int max = ((app.host.BaseApplication) activity.getApplication()).getAppModel().getAppSettings().getMaxZoomLevel();
        assertEquals(max, ((TextView) activity.findViewById(R.id.home_text)).getTextSize(), 0.01);
        // the line spacing slider at its end
        View spacing = all(popup, SeekBarView.class, new ArrayList<SeekBarView>()).get(1);
        spacing.layout(0, 0, 400, 40);
        // The same touch puts the second slider, line spacing, at its end, which the next
        // assertion expects to be a multiplier of 2.5.
        spacing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -50, 5, 0));
        TextView home = activity.findViewById(R.id.home_text);
        assertEquals(2.5f, home.getLineSpacingMultiplier(), 0.001);
        // The first FontPreviewView is the text font row, which the popup adds only when the app
        // has more than one font family.
        all(popup, FontPreviewView.class, new ArrayList<FontPreviewView>()).get(0).performClick();
        idle();
        chooseFont(1);
        // Row 1 must give sans-serif, kept under the text-font key that the popup reads back as
        // TEXT_FONT.
        assertEquals("sans-serif", PreferenceManager.getDefaultSharedPreferences(activity).getString("text-font", null));
        idle();
        assertEquals("sans-serif", shadowOf(home.getTypeface()).getFontDescription().getFamilyName());
        // the colour swatch: the other theme recolours the program, and the popup closes
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The swatch is found by its Dark tag; choosing it closes the popup and applies the other
        // theme's toolbar and text colours.
        window.getContentView().findViewWithTag("Dark").performClick();
        assertTrue(!window.isShowing());
        assertEquals(Color.parseColor("#1A237E"), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.parseColor("#E0E0E0"), home.getCurrentTextColor());

        // font and spacing stay after a restart
        ((app.host.BaseApplication) activity.getApplication()).loadDefinition(activity.getAssets().open("app-definition.xml"));
        start();
        home = activity.findViewById(R.id.home_text);
        assertEquals("sans-serif", shadowOf(home.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(2.5f, home.getLineSpacingMultiplier(), 0.001);
    }

    // the font chooser, recreated by the system (its process restored), still hands the chosen font on
    @Test
    public void fontChooserRecreatedStillHandsTheFontOn() {
        // Opens the font chooser from the popup's font row before the activity is recreated.
        shadowOf(activity).clickMenuItem(MainActivity.TEXT_SETTINGS_ITEM);
        idle();
        all(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), FontPreviewView.class, new ArrayList<FontPreviewView>()).get(0).performClick();
        idle();
        // Recreating through the kept controller restores the chooser fragment, which chooseFont
        // then finds again by its tag on the new activity.
        activity = controller.recreate().get();
        idle();
        chooseFont(1);
        assertEquals("sans-serif", PreferenceManager.getDefaultSharedPreferences(activity).getString("text-font", null));
    }

    // a text size that the definition fixes (its min and max the same): the popup's size slider still draws
    @Test
    public void textSizeSliderDrawsWhenTheSizeIsFixed() {
        app.resource.Attributes2 features = ((app.host.BaseApplication) activity.getApplication()).getAppModel().getAppSettings().getSettings();
        // A minimum equal to the maximum leaves the size slider no range to move in.
        features.setValue("text-size-min", "20");
        features.setValue("text-size-max", "20");
        shadowOf(activity).clickMenuItem(MainActivity.TEXT_SETTINGS_ITEM);
        idle();
        SeekBarView size = all(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), SeekBarView.class, new ArrayList<SeekBarView>()).get(0);
        // The slider's maximum is 20 even with the range fixed, and drawing it onto a 400 by 40
        // bitmap must not throw.
        assertEquals(20, size.getMax());
        size.layout(0, 0, 400, 40);
        size.draw(new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888)));
    }

    // the account screens open from the drawer and sign in
    @Test
    public void accountScreensOpenAndSignIn() {
        AccountService service = AccountService.getInstance();
        // Signing out, then signing up and out again, leaves an existing account and no session,
        // whatever earlier tests left.
        service.signOut();
        service.signUp("Bo Reader", "bo@example.org", "secret2", null);
        service.signOut();
        tap("Account");
        assertTrue(screen() instanceof AccountHomeFragment);
        // The first click opens the sign-in form, whose inputs are then filled; the second click
        // on the same id submits it.
        screen().getView().findViewById(R.id.signInButton).performClick();
        idle();
        ((TextView) screen().getView().findViewById(R.id.emailInput)).setText("bo@example.org");
        ((TextView) screen().getView().findViewById(R.id.passwordInput)).setText("secret2");
        screen().getView().findViewById(R.id.signInButton).performClick();
        idle();
        // After sign-in the account home shows again, with the profile's name and the logged-in
        // page visible.
        assertTrue(service.isSignedIn());
        assertTrue(screen() instanceof AccountHomeFragment);
        assertEquals("Bo Reader", ((TextView) screen().getView().findViewById(R.id.profileHeading)).getText().toString());
        assertNotNull(screen().getView().findViewById(R.id.loggedInPage));
        assertTrue(screen().getView().findViewById(R.id.loggedInPage).isShown());
        // Deletes the test account so a later run can sign up with the same address again.
        service.deleteAccount("secret2", null);
    }
}
