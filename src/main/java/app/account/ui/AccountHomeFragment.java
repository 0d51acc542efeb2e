package app.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.host.LayoutIds;
import app.host.ViewIds;
import app.resource.MessageOption;
import app.ui.dialog.MessageActionListener;
import app.ui.dialog.MessageData;
import app.ui.dialog.MessageDialogFragment;

public class AccountHomeFragment extends BaseFragment {

    private ViewSwitcher
        pageSwitcher;

    private View
        homePage,
        loggedInPage;

    private TextView
        profileHeading,
        profileSubtitle;

    private void changePassword() {
        getNavigator().showChangePassword();
    }

    private void changeProfile() {
        getNavigator().showChangeProfile();
    }

    @Override
    public int getPageId() {
        return 30;
    }

    public static AccountHomeFragment newInstance() {

        AccountHomeFragment homeFragment = new AccountHomeFragment();

        return homeFragment;
    }

    private void openSignIn() {
        getNavigator().showSignIn();
    }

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

                    getAccountService();

                    updatePage();
                }
            }

        });

        showMessageDialog(data);
    }

    private void openSignUp() {
        getNavigator().showSignUp();
    }

    private void updatePage() {

        View pageShowing = pageSwitcher.getCurrentView();

        getAccountService();

        if (pageShowing != homePage)
            pageSwitcher.showPrevious();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutIds.accountHome, container, false);

        pageSwitcher = root.findViewById(ViewIds.accountSwitcher);

        homePage = root.findViewById(ViewIds.loginPage);
        loggedInPage = root.findViewById(ViewIds.loggedInPage);

        TextView
            heading = root.findViewById(ViewIds.loginHeading);
        heading.setText(translate("Account_Login_Page_Heading"));
        styleHeading(heading);

        TextView
            info = root.findViewById(ViewIds.loginInfo);
        info.setText(translate("Account_Login_Page_Info"));
        styleBodyText(info);

        Button signIn = root.findViewById(ViewIds.signInButton);
        signIn.setText(translate("Account_Sign_In_Button"));
        signIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSignIn();
            }

        });
        stylePrimaryButton(signIn);

        Button signUp = root.findViewById(ViewIds.signUpButton);
        signUp.setText(translate("Account_Sign_Up_Button"));
        signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSignUp();
            }

        });
        stylePrimaryButton(signUp);

        profileHeading = root.findViewById(ViewIds.profileHeading);
        styleHeading(profileHeading);

        profileSubtitle = root.findViewById(ViewIds.profileSubtitle);
        styleBodyText(profileSubtitle);

        info = root.findViewById(ViewIds.loggedInInfo);
        info.setText(translate("Account_Logged_In_Page_Info"));
        styleBodyText(info);

        Button signOut = root.findViewById(ViewIds.signOutButton);
        signOut.setText(translate("Account_Sign_Out_Button"));
        signOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmSignOut();
            }

        });
        stylePrimaryButton(signOut);

        Button changeProfile = root.findViewById(ViewIds.changeProfileButton);
        changeProfile.setText(translate("Account_Change_Profile"));
        changeProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeProfile();
            }

        });
        styleSecondaryButton(changeProfile);

        Button changePassword = root.findViewById(ViewIds.changePasswordButton);
        changePassword.setText(translate("Account_Change_Password"));
        changePassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePassword();
            }

        });
        styleSecondaryButton(changePassword);

        updatePage();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        updatePage();
    }

}
