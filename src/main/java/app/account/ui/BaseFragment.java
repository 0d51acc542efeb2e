/*
 * Gives every account page shared helpers: translated texts, the AccountService singleton, message
 * dialogs, input reading, keyboard hiding and styling from the app model's user-account styles.
 * Subclasses supply getPageId, which also serves as the screen id, and may override
 * needsSignedInUser. When they do, onResume pops the page off the back stack if the service
 * reports no signed-in user. Service calls take an error callback from createErrorCallback, which
 * logs the failure and shows the service's message under the translated title. The style helpers
 * read values through getStyleValue and use the view's current colour or fixed greys as fallbacks.
 */
package app.account.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.account.AccountService;
import app.host.FontManager;
import app.offline.SignInCallback;
import app.resource.MessageOption;
import app.settings.AppBuildConfig;
import app.ui.dialog.MessageData;
import app.ui.dialog.MessageDialogFragment;
import app.util.ColorUtils;
import app.util.Strings;
import app.util.TextUtils;

/** The base of the account pages: texts, messages, inputs, styles and the sign-in service. */
public abstract class BaseFragment extends AccountFragment {

    /**
     * Each subclass returns a fixed id, and getScreenId returns it unchanged.
     */
    public abstract int getPageId();

    @Override
    public int getScreenId() {
        return getPageId();
    }

    protected AccountService getAccountService() {
        return AccountService.getInstance();
    }

    protected String translate(String key) {
        return Strings.INSTANCE.getString(key);
    }

    /** Pages that act on the signed-in account say so; they close when no one is signed in. */
    protected boolean needsSignedInUser() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a page that comes back to the front after the user has
        // signed out is removed.
        if (needsSignedInUser() && !getAccountService().isSignedIn())
            closePage();
    }

    protected void closePage() {
        requireFragmentManager().popBackStack();
    }

    protected void showMessageDialog(MessageData data) {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // At most one message dialog is kept under this tag: an earlier one is removed in the same
        // transaction that shows the new one.
        Fragment previous = manager.findFragmentByTag("Fragment-Message");
        if (previous != null)
            transaction.remove(previous);

        MessageDialogFragment.create(data).show(transaction, "Fragment-Message");
    }

    protected void showMessage(String title, String message) {
        MessageData data = new MessageData(title, message);
        data.getOptions().add(MessageOption.OK);
        showMessageDialog(data);
    }

    /** Shows the service's error under the translated title. */
    protected SignInCallback createErrorCallback(final String titleKey) {
        // Only onError is overridden; the account service calls receive this callback and report
        // their failures through it.
        return new SignInCallback() {

            @Override
            public void onError(String errorCode, String errorMessage) {
                // For example, the log line reads "Account_Change_Password failed: " followed by
                // the error code, a space and the error message.
                logError(titleKey + " failed: ", errorCode, errorMessage);
                showMessage(translate(titleKey), errorMessage);
            }
        };
    }

    protected void logError(String message, String errorCode, String errorMessage) {
        Log.e("Account", message + errorCode + " " + errorMessage);
    }

    protected boolean isValidEmail(String email) {
        // Blank text fails before the email pattern is tried.
        return TextUtils.isNotBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    protected void sendPasswordReset(String email) {
        String title = translate("Account_Forgot_Password");

        // An invalid address only shows a message and never reaches the service. The success
        // message appears only when the service call returns true; failures come through the error
        // callback instead.
        if (!isValidEmail(email))
            showMessage(title, translate("Account_Message_Enter_Valid_Email"));
        else if (getAccountService().sendPasswordReset(email, createErrorCallback("Account_Forgot_Password")))
            showMessage(title, translate("Account_Message_Password_Reset_Sent"));
    }

    protected String getInputText(TextInputEditText input) {
        Editable text = input.getText();
        // The text is trimmed, so an input of only spaces reads as "" and fails the pages' blank
        // checks; a null Editable also gives "".
        return text != null ? text.toString().trim() : "";
    }

    /** Finds an input and its layout in the page, gives it the translated hint and styles it. */
    protected TextInputEditText findInput(View root, int inputId, int layoutId, String hintKey) {
        TextInputEditText input = root.findViewById(inputId);
        TextInputLayout layout = root.findViewById(layoutId);
        layout.setHint(translate(hintKey));
        styleInput(input, layout);
        return input;
    }

    protected void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method service can be missing, and then the keyboard is left as it is.
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A property of one of the app's styles in the current colour theme; "" without an app model. */
    private String getStyleValue(String styleName, String property) {
        AppBuildConfig model = getAppModel();
        return model != null ? model.getAppSettings().resolveValue(styleName, property) : "";
    }

    /** The style's colour and typeface, where the app's styles give them. */
    private void applyTextStyle(TextView view, String styleName) {
        // The view's current text colour is passed to parseColor as its fallback.
        view.setTextColor(ColorUtils.parseColor(getStyleValue(styleName, "color"), view.getCurrentTextColor()));

        AppBuildConfig model = getAppModel();
        // Without an app model no typeface is looked up, and a null typeface leaves the view's own
        // typeface in place.
        Typeface typeface = model != null ? FontManager.INSTANCE.getTypeface(model, styleName, requireContext()) : null;
        if (typeface != null)
            view.setTypeface(typeface);
    }

    protected void styleHeading(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        applyTextStyle(view, "ui.user-account.title");
    }

    protected void styleBodyText(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        applyTextStyle(view, "ui.user-account.text");
    }

    protected void stylePrimaryButton(Button button) {
        String style = "ui.user-account.button.major";
        applyTextStyle(button, style);
        // Capitals are used only when the style's text-transform is exactly "uppercase"; any other
        // value, or none, turns them off.
        button.setAllCaps("uppercase".equals(getStyleValue(style, "text-transform")));

        String background = getStyleValue(style, "background-color");
        // The background changes only when the style gives one; light grey is the fallback passed
        // to the parse.
        if (TextUtils.isNotBlank(background))
            button.setBackgroundColor(ColorUtils.parseColor(background, Color.LTGRAY));
    }

    protected void styleSecondaryButton(Button button) {
        applyTextStyle(button, "ui.user-account.button.minor");
        button.setAllCaps(false);
        // Secondary buttons have no background and keep mixed case, whatever the style gives.
        button.setBackground(null);
    }

    protected void styleInput(TextInputEditText input, TextInputLayout layout) {
        applyTextStyle(input, "ui.user-account.text");

        String hint = getStyleValue("ui.user-account.hint", "color");
        // The hint colour changes only when the hint style gives a colour; otherwise the layout
        // keeps its default.
        if (TextUtils.isNotBlank(hint))
            layout.setDefaultHintTextColor(ColorStateList.valueOf(ColorUtils.parseColor(hint, Color.GRAY)));
    }
}
