/*
 * Signs a user in from an email and password form. signIn reads both fields, rejects blanks with a
 * message, hides the keyboard, and hands the credentials plus an error callback to the account
 * service. A true return from the service closes the page at once. Errors arriving through the
 * callback are logged and shown in a dialog: the invalid-email, unknown-user and wrong-password
 * codes share one incorrect-credentials message, and any other code gets a general failure text
 * with a connection hint. The forgot-password button sends a reset for whatever email is typed.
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
import app.offline.SignInCallback;
import app.util.TextUtils;

public class SignInFragment extends BaseFragment {

    private TextInputEditText
        emailInput,
        passwordInput;

    /**
     * Returns true only when both fields are non-blank. Otherwise it shows the prompt itself, so
     * the caller just stops. Example: an email with an empty password gives false and one message.
     */
    private boolean validateCredentials(String email, String password) {

        if (TextUtils.isNotBlank(email) && TextUtils.isNotBlank(password))
            return true;

        final String
            title = translate("Account_Sign_In_Title"),
            message = translate("Account_Message_Enter_Email_And_Password");

        showMessage(title, message);

        return false;
    }

    @Override
    public int getPageId() {
        return 32;
    }

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    /**
     * Unlike signIn, no local check runs here; the typed email goes straight to sendPasswordReset.
     */
    private void requestPasswordReset() {
        String email = getInputText(emailInput);
        sendPasswordReset(email);
    }

    private void signIn() {

        String
            email = getInputText(emailInput),
            password = getInputText(passwordInput);

        if (!validateCredentials(email, password))
            return;

        hideKeyboard(emailInput);
        hideKeyboard(passwordInput);

        // A false return leaves the page open; a failure passed to the callback shows its message
        // over this page.
        if (getAccountService().signIn(email, password, createSignInCallback()))
            closePage();
    }

    private SignInCallback createSignInCallback() {

        return new SignInCallback() {

            @Override
            public void onError(String errorCode, String errorMessage) {

                logError("Sign In failed: ", errorCode, errorMessage);

                // These three codes all mean the email or password was refused, so they share one
                // message that does not say which part was wrong.
                if ("ERROR_INVALID_EMAIL".equals(errorCode) || "ERROR_USER_NOT_FOUND".equals(errorCode) || "ERROR_WRONG_PASSWORD".equals(errorCode)) {
                    showMessage(translate("Account_Sign_In_Title"), translate("Account_Message_Incorrect_Email_Password"));
                }
                else {
                    // Any other code falls here, including a null one, since equals on a null
                    // argument is false; two translated texts are joined by a single space.
                    String message = translate("Account_Message_Sign_In_Error") + " " + translate("Account_Message_Check_Internet");
                    showMessage(translate("Account_Sign_In_Title"), message);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.account_sign_in, container, false);

        emailInput = root.findViewById(R.id.emailInput);
        TextInputLayout email = root.findViewById(R.id.emailInputLayout);
        email.setHint(translate("Account_Email_Address"));
        styleInput(emailInput, email);

        passwordInput = root.findViewById(R.id.passwordInput);
        TextInputLayout password = root.findViewById(R.id.passwordInputLayout);
        password.setHint(translate("Account_Password"));
        styleInput(passwordInput, password);

        Button signIn = root.findViewById(R.id.signInButton);
        signIn.setText(translate("Account_Sign_In_Button"));
        signIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signIn();
            }

        });
        stylePrimaryButton(signIn);

        Button forgotPassword = root.findViewById(R.id.forgotPasswordButton);
        forgotPassword.setText(translate("Account_Forgot_Password"));
        forgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPasswordReset();
            }

        });
        styleSecondaryButton(forgotPassword);

        return root;
    }

}
