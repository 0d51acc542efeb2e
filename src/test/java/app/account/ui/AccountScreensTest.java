package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.Project;
import app.R;
import app.account.AccountService;
import app.host.AppModelHost;
import app.resource.MessageOption;
import app.settings.AppBuildConfig;
import app.ui.dialog.MessageDialogFragment;
import app.util.Strings;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** Hosts the account pages the way BaseActivity does: each page replaces the last, on the back stack. */
    public static class HostActivity extends AppCompatActivity implements AccountFragment.Listener, AppModelHost {

        private final AppBuildConfig model = new Project();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        void show(Fragment page) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).addToBackStack(null).commit();
        }

        @Override public AppBuildConfig getAppModel() { return model; }
        @Override public void onSignIn() { show(SignInFragment.newInstance()); }
        @Override public void onSignUp() { show(SignUpFragment.newInstance()); }
        @Override public void onChangePassword() { show(ChangePasswordFragment.newInstance()); }
        @Override public void onChangeProfile() { show(ChangeProfileFragment.newInstance()); }
        @Override public void onDeleteAccount() { show(DeleteAccountFragment.newInstance()); }
        @Override public void onEnterPassword(String mode, String email) { show(AccountHandlerFragment.newInstance(1, mode, email)); }
    }

    private final AccountService service = AccountService.getInstance();
    private HostActivity host;

    @Before
    public void start() {
        service.signOut();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.show(AccountHomeFragment.newInstance());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment page() {
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void type(int id, String text) {
        ((TextView) page().getView().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        page().getView().findViewById(id).performClick();
        idle();
    }

    private MessageDialogFragment messageDialog() {
        return (MessageDialogFragment) host.getSupportFragmentManager().findFragmentByTag("Fragment-Message");
    }

    /** The message on show (null: none), which is then closed. */
    private String takeMessage() {
        MessageDialogFragment dialog = messageDialog();
        if (dialog == null)
            return null;
        dialog.dismissAllowingStateLoss();
        idle();
        return dialog.getModel().getMessage();
    }

    /** The page the account home shows: the signed-in page or the sign-in one. */
    private boolean homeShowsSignedIn() {
        ViewSwitcher switcher = page().getView().findViewById(R.id.accountSwitcher);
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

    @Test
    public void signUpSignOutAndSignInReachTheSignedInPage() {
        assertFalse(homeShowsSignedIn());

        click(R.id.signUpButton);
        signUp("Ann Lee", "ann@example.org", "secret1", "secret1");
        assertEquals(null, takeMessage());
        assertTrue(page() instanceof AccountHomeFragment);
        assertTrue(homeShowsSignedIn());
        assertEquals("Ann Lee", text(R.id.profileHeading));
        assertEquals("ann@example.org", text(R.id.profileSubtitle));

        click(R.id.signOutButton);
        messageDialog().getModel().getListener().onOption(messageDialog(), MessageOption.SIGN_OUT);
        takeMessage();
        assertFalse(service.isSignedIn());
        assertFalse(homeShowsSignedIn());

        click(R.id.signInButton);
        signIn("ann@example.org", "wrong-1");
        assertEquals(Strings.INSTANCE.getString("Account_Message_Incorrect_Email_Password"), takeMessage());
        signIn("nobody@example.org", "secret1");
        assertEquals(Strings.INSTANCE.getString("Account_Message_Incorrect_Email_Password"), takeMessage());
        assertTrue(page() instanceof SignInFragment);

        signIn("ann@example.org", "secret1");
        assertTrue(page() instanceof AccountHomeFragment);
        assertTrue(homeShowsSignedIn());
    }

    @Test
    public void emptyShortAndUnmatchedInputsAreRefused() {
        click(R.id.signUpButton);
        signUp("", "bo@example.org", "secret1", "secret1");
        assertEquals(Strings.INSTANCE.getString("Account_Message_Enter_Name"), takeMessage());
        signUp("Bo", "bo@example", "secret1", "secret1");
        assertEquals(Strings.INSTANCE.getString("Account_Message_Enter_Valid_Email"), takeMessage());
        signUp("Bo", "bo@example.org", "five5", "five5");
        assertEquals(Strings.INSTANCE.getString("Account_Message_Enter_Valid_Password"), takeMessage());
        assertEquals("", text(R.id.passwordInput));
        signUp("Bo", "bo@example.org", "secret1", "secret2");
        assertEquals(Strings.INSTANCE.getString("Account_Message_Passwords_Not_Matching"), takeMessage());
        assertEquals("secret1", text(R.id.passwordInput));
        assertFalse(service.signIn("bo@example.org", "secret1", null));

        host.onSignIn();
        idle();
        signIn("bo@example.org", "");
        assertEquals(Strings.INSTANCE.getString("Account_Message_Enter_Email_And_Password"), takeMessage());
    }

    @Test
    public void changePasswordProfileAndDeleteActOnTheStore() {
        service.signUp("Cy", "cy@example.org", "secret1", null);
        host.show(AccountHomeFragment.newInstance());
        idle();
        assertTrue(homeShowsSignedIn());

        click(R.id.changePasswordButton);
        type(R.id.currentPasswordInput, "wrong-1");
        type(R.id.passwordInput, "newpass");
        type(R.id.confirmPasswordInput, "newpass");
        click(R.id.changePasswordButton);
        assertTrue(takeMessage() != null);
        assertTrue(page() instanceof ChangePasswordFragment);
        type(R.id.currentPasswordInput, "secret1");
        type(R.id.passwordInput, "newpass");
        type(R.id.confirmPasswordInput, "newpass");
        click(R.id.changePasswordButton);
        assertTrue(page() instanceof AccountHomeFragment);
        service.signOut();
        assertTrue(service.signIn("cy@example.org", "newpass", null));

        click(R.id.changeProfileButton);
        assertEquals("cy@example.org", text(R.id.emailInput));
        assertEquals("Save", text(R.id.saveProfileButton));
        type(R.id.nameInput, "Cyrus");
        type(R.id.emailInput, "cyrus@example.org");
        click(R.id.saveProfileButton);
        assertEquals("Cyrus", text(R.id.profileHeading));
        assertEquals("cyrus@example.org", service.getUserEmail());

        click(R.id.changeProfileButton);
        click(R.id.deleteAccountButton);
        assertEquals("Delete account", text(R.id.deleteHeading));
        click(R.id.deleteAccountButton);
        assertEquals("Enter your password", text(R.id.handlerHeading));
        assertTrue(page() instanceof AccountHandlerFragment);
        type(R.id.passwordInput, "newpass");
        click(R.id.confirmButton);
        idle();
        assertTrue(page() instanceof AccountHomeFragment);
        assertFalse(homeShowsSignedIn());
        assertFalse(service.signIn("cyrus@example.org", "newpass", null));
    }
}
