/*
 * Drives the account screens through the real MainActivity. Before each test the shared
 * AccountService is signed out, the activity is built and the drawer's "Account" item is tapped.
 * Helpers then type into and click views of whichever fragment the container holds at that moment,
 * and they idle the main looper after each click so navigation and messages have happened before
 * the next check. A message is a fragment tagged "Fragment-Message" that shows HTML; takeMessage
 * reads that HTML and closes the message by sending it a button link. The tests check the screens
 * and also ask the service directly whether a sign-in or account change took effect.
 */
package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import static app.PageViews.idle;
import static app.PageViews.send;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.MainActivity;
import app.PageViews;
import app.R;
import app.account.AccountService;

/** The account screens as the drawer's "Account" item opens them, over the stand-in sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The tests read this instance to see the screens' effects, e.g. isSignedIn after the sign-out
     * confirmation, and also act on it directly to set up or verify an account.
     */
    private final AccountService service = AccountService.getInstance();
    private MainActivity activity;

    @Before
    public void start() {
        // Signing out before the activity is built makes the account home open on its sign-in
        // page, as the first test expects.
        service.signOut();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        PageViews.tap(activity, "Account");
    }

    /**
     * Looked up on each call because navigation replaces the fragment in the container; a saved
     * reference would still point at the earlier screen.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void type(int id, String text) {
        ((TextView) page().getView().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Clicks start fragment transactions and messages on the main looper, so idle() must run
        // before the next lookup or assertion.
        page().getView().findViewById(id).performClick();
        idle();
    }

    /** The page of the message on show (null: none), which its option then closes. */
    private String takeMessage(String option) {
        // No message fragment means nothing to close, e.g. a sign-up that succeeds leaves
        // takeMessage("OK") returning null.
        Fragment message = activity.getSupportFragmentManager().findFragmentByTag("Fragment-Message");
        if (message == null)
            return null;
        // The HTML is read first because sending the option closes the message.
        String html = PageViews.page(message);
        send(message, "file:///android_asset/button-" + option);
        return html;
    }

    /** The page the account home shows: the signed-in page or the sign-in one. */
    private boolean homeShowsSignedIn() {
        ViewSwitcher switcher = page().getView().findViewById(R.id.accountSwitcher);
        // The switcher's current child tells which page is on show: signed in only when its id is
        // loggedInPage.
        return switcher.getCurrentView().getId() == R.id.loggedInPage;
    }

    private void signUp(String name, String email, String password, String confirm) {
        type(R.id.nameInput, name);
        type(R.id.emailInput, email);
        type(R.id.passwordInput, password);
        type(R.id.confirmPasswordInput, confirm);
        click(R.id.signUpButton);
    }

    private void signIn(String email, String password) {
        type(R.id.emailInput, email);
        type(R.id.passwordInput, password);
        click(R.id.signInButton);
    }

    // Sign-up reaches the signed-in page; sign-out asks first (Cancel keeps the user in); a wrong password or e-mail is refused
    @Test
    public void signUpSignOutAndAWrongSignIn() {
        assertFalse(homeShowsSignedIn());
        // The home's sign-up button opens the sign-up form, whose own submit button has the same
        // id, so signUp clicks the same id again.
        click(R.id.signUpButton);
        signUp("Ann Lee", "ann@example.org", "secret1", "secret1");
        assertNull(takeMessage("OK"));
        assertTrue(page() instanceof AccountHomeFragment);
        assertTrue(homeShowsSignedIn());
        assertEquals("Ann Lee", text(R.id.profileHeading));
        assertEquals("ann@example.org", text(R.id.profileSubtitle));

        click(R.id.signOutButton);
        // Cancel only closes the confirmation, which offers a SIGN_OUT link; the user is still
        // signed in afterwards.
        assertTrue(takeMessage("CANCEL").contains("href=\"button-SIGN_OUT\""));
        assertTrue(service.isSignedIn());
        click(R.id.signOutButton);
        takeMessage("SIGN_OUT");
        assertFalse(service.isSignedIn());
        assertFalse(homeShowsSignedIn());

        click(R.id.signInButton);
        signIn("ann@example.org", "wrong-1");
        assertTrue(takeMessage("OK").contains("The e-mail address or password is not correct."));
        // An unknown e-mail gets the same message as a wrong password for a known one.
        signIn("nobody@example.org", "secret1");
        assertTrue(takeMessage("OK").contains("The e-mail address or password is not correct."));
        assertTrue(page() instanceof SignInFragment);
        assertFalse(service.isSignedIn());
    }

    @Test
    public void emptyShortAndUnmatchedInputsAreRefused() {
        click(R.id.signUpButton);
        // Each refused sign-up shows a message, and closing it with OK leaves the form on screen
        // for the next attempt.
        signUp("", "bo@example.org", "secret1", "secret1");
        assertTrue(takeMessage("OK").contains("Please enter your name."));
        signUp("Bo", "bo@example", "secret1", "secret1");
        assertTrue(takeMessage("OK").contains("Please enter a valid e-mail address."));
        signUp("Bo", "bo@example.org", "five5", "five5");
        assertTrue(takeMessage("OK").contains("Please enter a password of at least 6 characters."));
        // A password that is too short, here five characters, is cleared, while after a mismatch
        // the password field keeps its text.
        assertEquals("", text(R.id.passwordInput));
        signUp("Bo", "bo@example.org", "secret1", "secret2");
        assertTrue(takeMessage("OK").contains("The passwords do not match."));
        assertEquals("secret1", text(R.id.passwordInput));
        // Asking the service directly shows that none of the refused attempts created an account.
        assertFalse(service.signIn("bo@example.org", "secret1", null));

        // Back leaves the sign-up form for the account home, from which the sign-in form is
        // opened.
        activity.onBackPressed();
        idle();
        click(R.id.signInButton);
        signIn("bo@example.org", "");
        assertTrue(takeMessage("OK").contains("Please enter your e-mail address and password."));
    }

    @Test
    public void changePasswordProfileAndDeleteActOnTheStore() {
        // The account is made on the service itself, and tapping "Account" again reopens the home
        // so that it shows the signed-in page.
        service.signUp("Cy", "cy@example.org", "secret1", null);
        PageViews.tap(activity, "Account");
        assertTrue(homeShowsSignedIn());

        click(R.id.changePasswordButton);
        assertEquals("Current password", ((TextInputLayout) page().getView().findViewById(R.id.currentPasswordInputLayout)).getHint());
        assertEquals("New password", ((TextInputLayout) page().getView().findViewById(R.id.passwordInputLayout)).getHint());
        type(R.id.currentPasswordInput, "wrong-1");
        type(R.id.passwordInput, "newpass");
        type(R.id.confirmPasswordInput, "newpass");
        click(R.id.changePasswordButton);
        // A wrong current password shows a message and keeps the user on the change-password form.
        assertTrue(takeMessage("OK") != null);
        assertTrue(page() instanceof ChangePasswordFragment);
        type(R.id.currentPasswordInput, "secret1");
        type(R.id.passwordInput, "newpass");
        type(R.id.confirmPasswordInput, "newpass");
        click(R.id.changePasswordButton);
        assertTrue(page() instanceof AccountHomeFragment);
        service.signOut();
        // Signing in again with the new password shows the change reached the account store and
        // not just the screen.
        assertTrue(service.signIn("cy@example.org", "newpass", null));

        click(R.id.changeProfileButton);
        // The profile form opens filled in with the current e-mail.
        assertEquals("cy@example.org", text(R.id.emailInput));
        assertEquals("Save", text(R.id.saveProfileButton));
        type(R.id.nameInput, "Cyrus");
        type(R.id.emailInput, "cyrus@example.org");
        click(R.id.saveProfileButton);
        assertEquals("Cyrus", text(R.id.profileHeading));
        assertEquals("cyrus@example.org", service.getUserEmail());

        click(R.id.changeProfileButton);
        // The same button id is used twice: on the profile form it opens the delete page, and on
        // the delete page it leads on to the password prompt.
        click(R.id.deleteAccountButton);
        assertEquals("Delete account", text(R.id.deleteHeading));
        click(R.id.deleteAccountButton);
        assertEquals("Enter your password", text(R.id.handlerHeading));
        assertTrue(page() instanceof AccountHandlerFragment);
        type(R.id.passwordInput, "newpass");
        click(R.id.confirmButton);
        assertTrue(page() instanceof AccountHomeFragment);
        assertFalse(homeShowsSignedIn());
        // After deletion the last credentials no longer sign in.
        assertFalse(service.signIn("cyrus@example.org", "newpass", null));
    }
}
