/*
 * Registers a new account from name, email, password and confirmation fields. submitSignUp reads
 * all four and runs validateSignUpInput. Only when that passes does it call the account service's
 * signUp, with an error callback given the sign-up title key, and a true return closes the page.
 * Validation stops at the first failing rule and shows that rule's message. It clears the password
 * fields where they must be retyped.
 */
package app.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.R;
import app.util.TextUtils;

public class SignUpFragment extends BaseFragment {

    private TextInputEditText
        nameInput,
        emailInput,
        passwordInput,
        confirmPasswordInput;

    /**
     * Checks run in a fixed order: name, email, password length, then confirmation match. Only one
     * message appears per attempt. Example: a blank name together with a bad email reports only
     * the missing name.
     */
    private boolean validateSignUpInput(String name, String email, String password, String confirmPassword) {

        if (TextUtils.isBlank(name)) {
            final String
                title = translate("Account_Sign_Up_Title"),
                message = translate("Account_Message_Enter_Name");

            showMessage(title, message);

            return false;
        }

        if (!isValidEmail(email)) {
            final String
                title = translate("Account_Sign_Up_Title"),
                message = translate("Account_Message_Enter_Valid_Email");

            showMessage(title, message);

            return false;
        }

        // A password needs at least 6 characters; the short-circuit means length() is read only
        // after isBlank returned false. Example: "abc12" has length 5, so it fails and both
        // password fields are cleared to be retyped together.
        if (TextUtils.isBlank(password) || (password.length() < 6)) {
            final String
                title = translate("Account_Sign_Up_Title"),
                message = translate("Account_Message_Enter_Valid_Password");

            showMessage(title, message);

            passwordInput.setText("");
            confirmPasswordInput.setText("");

            return false;
        }

        // A mismatch clears only the confirmation field, keeping the password that already passed
        // the length rule.
        if (!password.equals(confirmPassword)) {
            final String
                title = translate("Account_Sign_Up_Title"),
                message = translate("Account_Message_Passwords_Not_Matching");

            showMessage(title, message);

            confirmPasswordInput.setText("");

            return false;
        }

        return true;
    }

    @Override
    public int getPageId() {
        return 31;
    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    private void submitSignUp() {

        String
            email = getInputText(emailInput),
            password = getInputText(passwordInput),
            confirmPassword = getInputText(confirmPasswordInput);

        if (!validateSignUpInput(getInputText(nameInput), email, password, confirmPassword))
            return;

        // The service is called only after validation passes; a false return keeps the page open
        // with the entered values.
        if (getAccountService().signUp(getInputText(nameInput), email, password, createErrorCallback("Account_Sign_Up_Title")))
            closePage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each field gets a translated hint on its TextInputLayout and shared styling; only the
     * sign-up button gets a listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.account_sign_up, container, false);

        nameInput = root.findViewById(R.id.nameInput);
        TextInputLayout name = root.findViewById(R.id.nameInputLayout);
        name.setHint(translate("Account_Full_Name"));
        styleInput(nameInput, name);

        emailInput = root.findViewById(R.id.emailInput);
        TextInputLayout email = root.findViewById(R.id.emailInputLayout);
        email.setHint(translate("Account_Email_Address"));
        styleInput(emailInput, email);

        passwordInput = root.findViewById(R.id.passwordInput);
        TextInputLayout password = root.findViewById(R.id.passwordInputLayout);
        password.setHint(translate("Account_Password"));
        styleInput(passwordInput, password);

        confirmPasswordInput = root.findViewById(R.id.confirmPasswordInput);
        TextInputLayout confirmPassword = root.findViewById(R.id.confirmPasswordInputLayout);
        confirmPassword.setHint(translate("Account_Confirm_Password"));
        styleInput(confirmPasswordInput, confirmPassword);

        Button signUp = root.findViewById(R.id.signUpButton);
        signUp.setText(translate("Account_Sign_Up_Button"));
        signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitSignUp();
            }

        });
        stylePrimaryButton(signUp);

        return root;
    }

}
