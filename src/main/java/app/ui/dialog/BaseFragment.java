package app.ui.dialog;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.host.AppModelHost;
import app.resource.MessageOption;
import app.settings.AppBuildConfig;
import app.ui.HtmlWebView;
import app.ui.WebViewWrapper;
import app.util.ColorUtils;
import app.util.Strings;

/** The base of the screens put in the activity's container. */
public abstract class BaseFragment extends Fragment {

    /** The id of the screen, which the activity reads (0: none of its own). */
    public int getScreenId() {
        return 0;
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

    protected String getLocalizedString(String key) {
        return Strings.INSTANCE.getString(key);
    }

    /** Shows the text in a message dialog with an OK button. */
    protected void showMessage(String message) {
        MessageData data = new MessageData(null, message);
        data.getOptions().add(MessageOption.OK);
        MessageDialogFragment.create(data).show(requireFragmentManager(), "Fragment-Message");
    }

    /** The container for buttons under the page; null when the screen has none. */
    protected LinearLayout getFooterContainer() {
        return null;
    }
}
