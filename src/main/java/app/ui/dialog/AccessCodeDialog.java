/*
 * Shows the access page full screen in a web view, in a dialog the user cannot dismiss, and reacts
 * to the page's links. The Callback has to be set before the view is created: showPage checks it
 * for null, but the Cancel button and the link handling call it directly. A submitted code goes to
 * isCodeValid. A valid code dismisses the dialog and then reports onCodeAccepted; an invalid one
 * shows the localized message and rebuilds the page.
 */
package app.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ui.PageCallback;
import app.ui.WebViewWrapper;
import useraccess.HtmlPageBuilder;

/**
 * Asks for the access code: the access page shows the device id (the hint) and takes a code,
 * which only gets in when the callback finds it valid. Cancel is the only other way out.
 */
public class AccessCodeDialog extends BaseDialogFragment {

    public interface Callback {
        String getHint();
        void onCodeAccepted(String accessCode);
        boolean isCodeValid(String accessCode);
        void onCancel();
    }

    private Callback callback;
    private WebViewWrapper webView;

    public static AccessCodeDialog newInstance(int statusBarHeight) {
        AccessCodeDialog dialog = new AccessCodeDialog();
        Bundle args = new Bundle();
        // The status bar height travels in the arguments Bundle, so it is still available when the
        // fragment is recreated and can pad the layout's top below the bar.
        args.putInt("status-bar-height", statusBarHeight);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and taps outside the dialog do not close it; only a valid code or Cancel
        // does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(0, getArguments().getInt("status-bar-height"), 0, 0);

        webView = createWebView(Color.WHITE);
        // A height of 0 with weight 1 lets the page fill all the space above the Cancel button.
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView.setCallback(new PageCallback() {
            @Override
            public void onUrlChanged(String url) {
                onLinkClicked(url);
            }
        });
        layout.addView((View) webView);

        Button cancel = new Button(requireContext());
        cancel.setText(getLocalizedString("Button_Cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. Allowing state loss keeps
                // dismissal from failing after the activity has saved its state.
                dismissAllowingStateLoss();
                callback.onCancel();
            }
        });
        layout.addView(cancel);
        showPage();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Stretches the dialog window over the whole screen instead of the default dialog
            // size.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void showPage() {
        String hint = callback != null ? callback.getHint() : "";
        // The page is rebuilt from the hint each time it is shown, including after a wrong code.
        webView.loadHtml(new HtmlPageBuilder(getAppModel()).renderAccessPage(hint));
    }

    // The page's links: SHARE (the device id), and the form sent with its "code"
    protected void onLinkClicked(String url) {
        Uri uri = Uri.parse(url);
        // A link whose last path segment is SHARE sends the hint as plain text through the system
        // chooser, and any query on it is ignored.
        if ("SHARE".equals(uri.getLastPathSegment())) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, callback.getHint());
            startActivity(Intent.createChooser(share, getLocalizedString("Share_Via")));
            return;
        }
        String code = uri.getQueryParameter("code");
        // Links with no code parameter do nothing.
        if (code == null) {
            return;
        }
        if (callback.isCodeValid(code)) {
            dismissAllowingStateLoss();
            callback.onCodeAccepted(code);
        } else {
            String message = getAppModel().getAppSettings().getCustomState().getMessages().getMessage("Access_Input_Incorrect");
            // An empty message shows no toast, but the page is still rebuilt.
            if (!message.isEmpty()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }
            showPage();
        }
    }
}
