/*
 * Shows an account screen that switches between a signed-out page offering sign-in and sign-up and
 * a signed-in page with the user's name and email plus sign-out, profile and password actions.
 * onCreateView binds the views, sets translated text and styling, and wires each button. It then
 * calls updatePage, which asks the account service which page to show. onResume calls updatePage
 * again, so a sign-in finished on another page shows up on return. Navigation buttons go through
 * getNavigator(), while sign-out goes through a confirmation dialog that signs out and refreshes
 * in place.
 */
package app.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.R;
import app.resource.MessageOption;
import app.ui.dialog.MessageActionListener;
import app.ui.dialog.MessageData;
import app.ui.dialog.MessageDialogFragment;

public class AccountHomeFragment extends BaseFragment {

    /**
     * updatePage steps forward to reach loggedInPage and back to reach homePage, so the two pages
     * must keep that order inside the switcher.
     */
    private ViewSwitcher
        pageSwitcher;

    private View
        homePage,
        loggedInPage;

    /**
     * Only updatePage sets their text, from the signed-in user's name and email.
     */
    private TextView
        profileHeading,
        profileSubtitle;

    private void changePassword() {
        getNavigator().onChangePassword();
    }

    private void changeProfile() {
        getNavigator().onChangeProfile();
    }

    /**
     * Fixed page identifier reported to BaseFragment; the sign-up and sign-in pages return 31 and
     * 32.
     */
    @Override
    public int getPageId() {
        return 30;
    }

    public static AccountHomeFragment newInstance() {
        return new AccountHomeFragment();
    }

    private void openSignIn() {
        getNavigator().onSignIn();
    }

    /**
     * Asks before signing out: the dialog offers SIGN_OUT then CANCEL, and only SIGN_OUT acts, so
     * cancelling leaves the session as it was. The sign-out button label doubles as the dialog
     * title.
     */
    private void confirmSignOut() {

        final String
            title = translate("Account_Sign_Out_Button"),
            message = translate("Account_Sign_Out_Button_Confirmation");

        MessageData data = new MessageData(title, message);
        data.getOptions().add(MessageOption.SIGN_OUT);
        data.getOptions().add(MessageOption.CANCEL);

        data.setListener(new MessageActionListener() {

            @Override
            public void onOption(MessageDialogFragment dialog, MessageOption option) {
                if (option == MessageOption.SIGN_OUT) {

                    getAccountService().signOut();

                    // Refreshes right after signing out, so the switcher returns to the signed-out
                    // page without waiting for onResume.
                    updatePage();
                }
            }

            // Ignored, since no checkboxes are added to this dialog's data.
            @Override
            public void onCheckboxChanged(MessageDialogFragment dialog, int index, boolean checked) {
            }

        });

        showMessageDialog(data);
    }

    private void openSignUp() {
        getNavigator().onSignUp();
    }

    /**
     * Chooses the page from the account service on every call. The identity check against the
     * current view matters because ViewSwitcher's showNext and showPrevious wrap around, so an
     * unguarded call would flip away from a page that is already correct. Example: signed in while
     * homePage shows, showNext moves to loggedInPage; a second call sees loggedInPage and does
     * nothing.
     */
    private void updatePage() {

        View pageShowing = pageSwitcher.getCurrentView();

        if (getAccountService().isSignedIn()) {
            // Profile text is refreshed even when the page does not change, so a name or email
            // changed elsewhere appears on resume.
            profileHeading.setText(getAccountService().getUserName());
            profileSubtitle.setText(getAccountService().getUserEmail());
            if (pageShowing != loggedInPage)
                pageSwitcher.showNext();
        }
        else if (pageShowing != homePage)
            pageSwitcher.showPrevious();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.account_home, container, false);

        pageSwitcher = root.findViewById(R.id.accountSwitcher);

        homePage = root.findViewById(R.id.loginPage);
        loggedInPage = root.findViewById(R.id.loggedInPage);

        TextView
            heading = root.findViewById(R.id.loginHeading);
        heading.setText(translate("Account_Login_Page_Heading"));
        styleHeading(heading);

        TextView
            info = root.findViewById(R.id.loginInfo);
        info.setText(translate("Account_Login_Page_Info"));
        styleBodyText(info);

        Button signIn = root.findViewById(R.id.signInButton);
        signIn.setText(translate("Account_Sign_In_Button"));
        signIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSignIn();
            }

        });
        stylePrimaryButton(signIn);

        Button signUp = root.findViewById(R.id.signUpButton);
        signUp.setText(translate("Account_Sign_Up_Button"));
        signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSignUp();
            }

        });
        stylePrimaryButton(signUp);

        // The profile heading and subtitle are only styled here; updatePage fills their text.
        profileHeading = root.findViewById(R.id.profileHeading);
        styleHeading(profileHeading);

        profileSubtitle = root.findViewById(R.id.profileSubtitle);
        styleBodyText(profileSubtitle);

        info = root.findViewById(R.id.loggedInInfo);
        info.setText(translate("Account_Logged_In_Page_Info"));
        styleBodyText(info);

        Button signOut = root.findViewById(R.id.signOutButton);
        signOut.setText(translate("Account_Sign_Out_Button"));
        signOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmSignOut();
            }

        });
        stylePrimaryButton(signOut);

        Button changeProfile = root.findViewById(R.id.changeProfileButton);
        changeProfile.setText(translate("Account_Change_Profile"));
        changeProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeProfile();
            }

        });
        styleSecondaryButton(changeProfile);

        Button changePassword = root.findViewById(R.id.changePasswordButton);
        changePassword.setText(translate("Account_Change_Password"));
        changePassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePassword();
            }

        });
        styleSecondaryButton(changePassword);

        // Must come after every field above is assigned, since updatePage reads the switcher, both
        // pages and the profile views.
        updatePage();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        updatePage();
    }

}
