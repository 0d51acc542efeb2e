/*
 * Shows a password prompt for the email passed in its arguments and, in delete-account mode, hands
 * the typed password to the account service to delete the account. newInstance stores the mode and
 * email in the fragment's arguments. onCreateView shows the email and wires the OK button to
 * confirm(), which reads the mode back from the arguments. The page needs a signed-in user, so
 * BaseFragment closes it on resume when no one is signed in.
 */
package app.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import app.R;

/** Asks for the account's password again before an action (mode) on the account. */
public class AccountHandlerFragment extends BaseFragment {

    /**
     * Compared with the mode argument in confirm(); DeleteAccountFragment passes this value when
     * it asks for the password.
     */
    public static final String MODE_DELETE_ACCOUNT = "delete-account";

    /**
     * Assigned in onCreateView and read by confirm() when the button is pressed.
     */
    private TextInputEditText passwordInput;

    /** Page 1 (the only one): enter the password for the mode's action on the account of the email. */
    public static AccountHandlerFragment newInstance(int page, String mode, String email) {
        AccountHandlerFragment fragment = new AccountHandlerFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getPageId() {
        return 36;
    }

    @Override
    protected boolean needsSignedInUser() {
        return true;
    }

    private void confirm() {
        String password = getInputText(passwordInput);

        hideKeyboard(passwordInput);

        // A mode other than MODE_DELETE_ACCOUNT does nothing: the service is not called and the
        // page stays open. The page closes only when deleteAccount returns true; errors arrive
        // through the callback as a message under the translated title.
        if (MODE_DELETE_ACCOUNT.equals(getArguments().getString("mode"))
                && getAccountService().deleteAccount(password, createErrorCallback("Account_Delete_Account")))
            closePage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.account_handler, container, false);

        TextView heading = root.findViewById(R.id.handlerHeading);
        heading.setText(translate("Account_Enter_Password"));
        styleHeading(heading);

        TextView info = root.findViewById(R.id.handlerInfo);
        info.setText(getArguments().getString("email"));
        styleBodyText(info);

        passwordInput = findInput(root, R.id.passwordInput, R.id.passwordInputLayout, "Account_Password");

        Button confirm = root.findViewById(R.id.confirmButton);
        confirm.setText(translate("Button_OK"));
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirm();
            }

        });
        stylePrimaryButton(confirm);

        return root;
    }

}
