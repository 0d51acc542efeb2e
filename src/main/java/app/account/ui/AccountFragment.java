package app.account.ui;

/** A page of the account screens; it moves to the other pages through its host, the Listener. */
public abstract class AccountFragment extends app.ui.dialog.BaseFragment {

    /** The navigator of the account screens: the activity that hosts them. */
    public interface Listener {

        void onSignIn();

        void onSignUp();

        void onChangePassword();

        void onChangeProfile();

        void onDeleteAccount();

        void onEnterPassword(String mode, String email);
    }

    protected Listener getNavigator() {
        return (Listener) requireActivity();
    }
}
