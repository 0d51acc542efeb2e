package app.ui.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.fragment.app.DialogFragment;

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

    /** A colour property of a named style in the current colour theme; black when it has none. */
    protected int getStyleColor(String styleName, String property) {
        return ColorUtils.parseColor(getAppModel().getAppSettings().resolveValue(styleName, property), Color.BLACK);
    }
}
