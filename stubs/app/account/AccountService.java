/*
 * STAND-IN for the outside sign-in service behind the account screens (app.account.ui).
 * It is not the real service: it keeps the accounts in memory for as long as the process runs,
 * and answers with the sign-in service's error codes (ERROR_INVALID_EMAIL, ERROR_USER_NOT_FOUND,
 * ERROR_WRONG_PASSWORD, ERROR_EMAIL_ALREADY_IN_USE, ERROR_WEAK_PASSWORD). A password-reset
 * request is checked and accepted, but no e-mail is sent.
 */
package app.account;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.offline.SignInCallback;

public class AccountService {

    private static final AccountService INSTANCE = new AccountService();

    private static class Account {
        String name, email, password;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private Account current;

    public static AccountService getInstance() {
        return INSTANCE;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean fail(SignInCallback callback, String code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
        return false;
    }

    private boolean checkEmail(String email, SignInCallback callback) {
        if (email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return true;
        }
        return fail(callback, "ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }

    private static boolean checkStrength(String password, SignInCallback callback) {
        if (password != null && password.length() >= 6) {
            return true;
        }
        return fail(callback, "ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.");
    }

    private boolean checkCurrent(String password, SignInCallback callback) {
        if (current == null) {
            return fail(callback, "ERROR_USER_NOT_FOUND", "No user is signed in.");
        }
        if (!current.password.equals(password)) {
            return fail(callback, "ERROR_WRONG_PASSWORD", "The password is invalid.");
        }
        return true;
    }

    /** Creates the account and signs it in. */
    public boolean signUp(String name, String email, String password, SignInCallback callback) {
        if (!checkEmail(email, callback) || !checkStrength(password, callback)) {
            return false;
        }
        if (accounts.containsKey(key(email))) {
            return fail(callback, "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        }
        Account account = new Account();
        account.name = name;
        account.email = email.trim();
        account.password = password;
        accounts.put(key(email), account);
        current = account;
        return true;
    }

    public boolean signIn(String email, String password, SignInCallback callback) {
        if (!checkEmail(email, callback)) {
            return false;
        }
        Account account = accounts.get(key(email));
        if (account == null) {
            return fail(callback, "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        }
        if (!account.password.equals(password)) {
            return fail(callback, "ERROR_WRONG_PASSWORD", "The password is invalid.");
        }
        current = account;
        return true;
    }

    public void signOut() {
        current = null;
    }

    public boolean isSignedIn() {
        return current != null;
    }

    public String getUserName() {
        return current != null ? current.name : null;
    }

    public String getUserEmail() {
        return current != null ? current.email : null;
    }

    public boolean changePassword(String oldPassword, String newPassword, SignInCallback callback) {
        if (!checkCurrent(oldPassword, callback) || !checkStrength(newPassword, callback)) {
            return false;
        }
        current.password = newPassword;
        return true;
    }

    public boolean changeProfile(String name, String email, SignInCallback callback) {
        if (current == null) {
            return fail(callback, "ERROR_USER_NOT_FOUND", "No user is signed in.");
        }
        if (!checkEmail(email, callback)) {
            return false;
        }
        Account other = accounts.get(key(email));
        if (other != null && other != current) {
            return fail(callback, "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        }
        accounts.remove(key(current.email));
        current.name = name;
        current.email = email.trim();
        accounts.put(key(email), current);
        return true;
    }

    /** Deletes the signed-in account after checking its password, and signs out. */
    public boolean deleteAccount(String password, SignInCallback callback) {
        if (!checkCurrent(password, callback)) {
            return false;
        }
        accounts.remove(key(current.email));
        current = null;
        return true;
    }

    public boolean sendPasswordReset(String email, SignInCallback callback) {
        if (!checkEmail(email, callback)) {
            return false;
        }
        if (!accounts.containsKey(key(email))) {
            return fail(callback, "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        }
        return true;
    }
}
