/*
 * Edits the signed-in user's name and email. The inputs are filled from the account service when
 * the view is built, and saveProfile checks them before sending both values to the service. A
 * blank name, or an address that fails isValidEmail, shows a message and stops. Otherwise the
 * keyboard is hidden and the page closes when changeProfile returns true. The secondary button
 * leaves the saving path and asks the host activity, through the navigator, to show the
 * delete-account page.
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

public class ChangeProfileFragment extends BaseFragment {

    private TextInputEditText
        nameInput,
        emailInput;

    public static ChangeProfileFragment newInstance() {
        return new ChangeProfileFragment();
    }

    @Override
    public int getPageId() {
        return 34;
    }

    @Override
    protected boolean needsSignedInUser() {
        return true;
    }

    private void saveProfile() {
        String
            title = translate("Account_Change_Profile"),
            name = getInputText(nameInput),
            email = getInputText(emailInput);

        if (TextUtils.isBlank(name)) {
            showMessage(title, translate("Account_Message_Enter_Name"));
            return;
        }
        if (!isValidEmail(email)) {
            showMessage(title, translate("Account_Message_Enter_Valid_Email"));
            return;
        }

        hideKeyboard(emailInput);

        if (getAccountService().changeProfile(name, email, createErrorCallback("Account_Change_Profile")))
            closePage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.account_change_profile, container, false);

        TextView heading = root.findViewById(R.id.profileHeading);
        heading.setText(translate("Account_Change_Profile"));
        styleHeading(heading);

        nameInput = findInput(root, R.id.nameInput, R.id.nameInputLayout, "Account_Full_Name");
        // The inputs are prefilled with the current values, so saving without edits sends the same
        // name and email back.
        nameInput.setText(getAccountService().getUserName());

        emailInput = findInput(root, R.id.emailInput, R.id.emailInputLayout, "Account_Email_Address");
        emailInput.setText(getAccountService().getUserEmail());

        Button save = root.findViewById(R.id.saveProfileButton);
        save.setText(translate("Account_Save_Profile"));
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveProfile();
            }

        });
        stylePrimaryButton(save);

        Button delete = root.findViewById(R.id.deleteAccountButton);
        delete.setText(translate("Account_Delete_Account"));
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation only: nothing is deleted here, and edits typed on this page are not
                // saved first.
                getNavigator().onDeleteAccount();
            }

        });
        styleSecondaryButton(delete);

        return root;
    }

}
