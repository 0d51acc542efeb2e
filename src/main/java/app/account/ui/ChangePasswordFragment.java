/*
 * Lets the signed-in user change the password. onCreateView builds three inputs and a button, and
 * changePassword checks the inputs in order before asking the account service to make the change.
 * The first failing check shows a message and returns, so one press shows at most one message. The
 * page closes when the service call returns true; failures are shown through the error callback.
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
import app.util.TextUtils;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * Assigned in onCreateView and read on each button press.
     */
    private TextInputEditText
        currentPasswordInput,
        passwordInput,
        confirmPasswordInput;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public int getPageId() {
        return 33;
    }

    @Override
    protected boolean needsSignedInUser() {
        return true;
    }

    private void changePassword() {
        String
            title = translate("Account_Change_Password"),
            current = getInputText(currentPasswordInput),
            password = getInputText(passwordInput);

        // Checked first, so a blank current password is reported even when the new password is
        // also wrong.
        if (TextUtils.isBlank(current)) {
            showMessage(title, translate("Account_Message_Enter_Password"));
            return;
        }
        // Length is counted after trimming, so "abc12" (five characters) is rejected. Both
        // new-password fields are cleared so the user types them again.
        if (password.length() < 6) {
            showMessage(title, translate("Account_Message_Enter_Valid_Password"));
            passwordInput.setText("");
            confirmPasswordInput.setText("");
            return;
        }
        // On a mismatch only the confirmation is cleared; the new password stays in its field.
        if (!password.equals(getInputText(confirmPasswordInput))) {
            showMessage(title, translate("Account_Message_Passwords_Not_Matching"));
            confirmPasswordInput.setText("");
            return;
        }

        hideKeyboard(passwordInput);

        if (getAccountService().changePassword(current, password, createErrorCallback("Account_Change_Password")))
            closePage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.account_change_password, container, false);

        TextView heading = root.findViewById(R.id.passwordHeading);
        heading.setText(translate("Account_Change_Password"));
        styleHeading(heading);

        currentPasswordInput = findInput(root, R.id.currentPasswordInput, R.id.currentPasswordInputLayout, "Account_Current_Password");
        passwordInput = findInput(root, R.id.passwordInput, R.id.passwordInputLayout, "Account_New_Password");
        confirmPasswordInput = findInput(root, R.id.confirmPasswordInput, R.id.confirmPasswordInputLayout, "Account_Confirm_Password");

        Button change = root.findViewById(R.id.changePasswordButton);
        change.setText(translate("Account_Change_Password"));
        change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePassword();
            }

        });
        stylePrimaryButton(change);

        return root;
    }

}
