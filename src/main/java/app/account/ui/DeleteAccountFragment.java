/*
 * Shows a warning page for deleting the signed-in account. Its button deletes nothing itself; it
 * asks the host activity to open the password prompt in delete-account mode with the user's email.
 * The page needs a signed-in user and closes on resume when there is none.
 */
package app.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.R;

public class DeleteAccountFragment extends BaseFragment {

    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }

    @Override
    public int getPageId() {
        // This id is reported as the screen id; among these account pages each returns a different
        // number (33 to 36).
        return 35;
    }

    @Override
    protected boolean needsSignedInUser() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.account_delete, container, false);

        TextView heading = root.findViewById(R.id.deleteHeading);
        heading.setText(translate("Account_Delete_Account"));
        styleHeading(heading);

        TextView info = root.findViewById(R.id.deleteInfo);
        info.setText(translate("Account_Delete_Account_Info"));
        styleBodyText(info);

        Button delete = root.findViewById(R.id.deleteAccountButton);
        delete.setText(translate("Account_Delete_Account"));
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account goes only after its password is entered again.
                getNavigator().onEnterPassword(AccountHandlerFragment.MODE_DELETE_ACCOUNT, getAccountService().getUserEmail());
            }

        });
        stylePrimaryButton(delete);

        return root;
    }

}
