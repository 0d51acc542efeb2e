package app.ui.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.Project;
import app.book.Book;
import app.keyboard.KeyboardLayout;
import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardManager;
import app.resource.LabelValue;
import app.resource.PairList;

import app.host.AppModelHost;
import app.host.FontManager;
import app.settings.AppBuildConfig;
import app.ui.HtmlWebView;
import app.ui.WebViewWrapper;
import app.util.ColorUtils;
import app.util.Strings;

/** The base of the program's dialogs and of the screens that can show as one. */
public abstract class BaseDialogFragment extends DialogFragment {

    /** true: shows as a dialog window; false: as a screen in its container. */
    public void setDialogMode(boolean dialogMode) {
        setShowsDialog(dialogMode);
    }

    public AppBuildConfig getAppModel() {
        return AppModelHost.of(getActivity());
    }

    protected WebViewWrapper createWebView(int backgroundColor) {
        HtmlWebView webView = new HtmlWebView(requireActivity());
        webView.setBackgroundColor(backgroundColor);
        return webView;
    }

    protected int dpToPx(int dp) {
        return ColorUtils.dpToPx(requireContext(), dp);
    }

    protected FontManager getFontManager() {
        return FontManager.INSTANCE;
    }

    /** The typeface of the page's body style. */
    protected Typeface getDefaultTypeface() {
        return getFontManager().getTypeface(getAppModel(), "body", requireContext());
    }

    protected String getLocalizedString(String key) {
        return Strings.INSTANCE.getString(key);
    }

    /** Whether the screen behind the dialog is dimmed. */
    protected boolean isDimEnabled() {
        return true;
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    // ---- entry forms of the book screens (search): keyboards, input buttons, styles ----

    private KeyboardManager keyboardManager;
    private KeyboardLayout keyboardLayout;
    private LinearLayout inputButtonsPanel;

    /** Whether the app definition brings its own on-screen keyboard. */
    protected boolean usesCustomKeyboard() {
        AppBuildConfig config = getAppModel();
        return config instanceof Project && !((Project) config).getKeyboards().isEmpty();
    }

    /** The app's own keyboard; its keys reach onKeyboardText. */
    protected KeyboardManager getCustomKeyboard() {
        if (keyboardManager == null) {
            keyboardManager = new KeyboardManager(new KeyboardListener() {
                @Override
                public void onKeyboardText(String text) {
                    BaseDialogFragment.this.onKeyboardText(text);
                }
            });
        }
        return keyboardManager;
    }

    /** The keys of the app's own keyboard: the definition's input buttons. */
    protected KeyboardLayout getKeyboardLayout() {
        if (keyboardLayout == null) {
            keyboardLayout = new KeyboardLayout(requireActivity(), getAppModel().getAppSettings().getInputButtons());
        }
        return keyboardLayout;
    }

    /** Text typed on the app's keyboard or input buttons; a screen with an entry field inserts it. */
    protected void onKeyboardText(String text) {
    }

    /** Puts the text at the field's cursor, in place of what is selected. */
    protected void insertText(String text, EditText field) {
        int start = Math.max(field.getSelectionStart(), 0);
        int end = Math.max(field.getSelectionEnd(), 0);
        field.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
    }

    protected void hideKeyboard(EditText field) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && field != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(EditText field) {
        // called a moment later: the screen may have gone by then
        InputMethodManager imm = isAdded() ? (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (imm != null && field != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Whether the screen's text runs right to left. */
    protected boolean isRightToLeft() {
        return false;
    }

    /** The kind of page the screen shows (0: none in particular). */
    public int getPageType() {
        return 0;
    }

    /** Results shown as a list (true) or as a web page. */
    protected boolean useListView() {
        return true;
    }

    /** Fills the panel with the definition's input buttons (extra letters); each inserts its text. */
    protected void setupInputButtons(LinearLayout panel) {
        if (panel == null) {
            return;
        }
        inputButtonsPanel = panel;
        panel.removeAllViews();
        for (Object row : getAppModel().getAppSettings().getInputButtons()) {
            for (Object pair : ((PairList) row).getPairs()) {
                final LabelValue key = (LabelValue) pair;
                Button button = new Button(requireActivity());
                button.setText(key.getLabel());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKeyboardText(key.getValue());
                    }
                });
                panel.addView(button);
            }
        }
        panel.setVisibility(panel.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        styleInputButtons();
    }

    /** Gives the input buttons the style ui.search.buttons. */
    protected void styleInputButtons() {
        if (inputButtonsPanel != null) {
            for (int i = 0; i < inputButtonsPanel.getChildCount(); i++) {
                styleButton(null, (TextView) inputButtonsPanel.getChildAt(i), "ui.search.buttons",
                    getFontManager().getTypeface(getAppModel(), "ui.search.buttons", requireContext()));
            }
        }
    }

    /** The style's typeface, size, text and background colours on a button. */
    protected void styleButton(Book book, TextView button, String styleName, Typeface typeface) {
        getFontManager().applyTypeface(getAppModel(), button, styleName, typeface);
        String color = getAppModel().getAppSettings().resolveValue(styleName, "color");
        button.setTextColor(ColorUtils.parseColor(color, button.getCurrentTextColor()));
        String background = getAppModel().getAppSettings().resolveValue(styleName, "background-color");
        if (background != null && !background.isEmpty()) {
            button.setBackgroundColor(ColorUtils.parseColor(background, Color.LTGRAY));
        }
    }

    /** The search info panel's style: its background colour. */
    protected void stylePanel(View panel) {
        String background = getAppModel().getAppSettings().resolveValue("ui.search.info-panel", "background-color");
        if (panel != null && background != null && !background.isEmpty()) {
            panel.setBackgroundColor(ColorUtils.parseColor(background, Color.TRANSPARENT));
        }
    }

    /** A colour property of a named style in the current colour theme; black when it has none. */
    protected int getStyleColor(String styleName, String property) {
        return ColorUtils.parseColor(getAppModel().getAppSettings().resolveValue(styleName, property), Color.BLACK);
    }
}
