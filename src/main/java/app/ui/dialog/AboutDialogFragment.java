/*
 * Hosts a web view in a dialog whose background comes from an app style, with an optional Close
 * button below it. onStart and onConfigurationChanged size and place the dialog window through
 * overridable hooks and then call refreshContent, which subclasses use to load the page. Link
 * changes in the page reach openLink through LinkHandler, and a page-ready signal reaches
 * onPageLoaded. The web view exists only between onCreateView and onDestroyView.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.R;
import app.ui.PageCallback;
import app.ui.WebViewWrapper;
import app.util.ColorUtils;

public abstract class AboutDialogFragment extends BaseDialogFragment {

	/**
	 * Replaces the fragment's whole argument bundle, so call it before the fragment is shown;
	 * onCreate reads the "topMargin" value back.
	 */
	protected static void putTopMargin(Fragment fragment, int topMargin) {
		Bundle args = new Bundle();
		args.putInt("topMargin", topMargin);
		fragment.setArguments(args);
	}

	/**
	 * Set in onCreateView and set back to null in onDestroyView, so getWebView returns null
	 * outside that span.
	 */
	private WebViewWrapper webView;
	/**
	 * Stays 0 when no arguments were given; getWindowHeight subtracts it from the screen height.
	 */
	private int topMargin;

	/**
	 * Does nothing while there is no dialog or window yet. It only ever clears the dim flag and
	 * never adds it back.
	 */
	protected void applyWindowLayout() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams params = window.getAttributes();
				params.gravity = getGravity();
				params.width = getWindowWidth();
				params.height = getWindowHeight();
				window.setAttributes(params);

				if (!isDimEnabled()) {
					window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The screen size changes with rotation, so the window size is recomputed and the content
		// is reloaded.
		applyWindowLayout();
		refreshContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			topMargin = args.getInt("topMargin");
		}
		setStyle(STYLE_NO_TITLE, 0);
		setDialogMode(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.dialog_about, container, false);
		LinearLayout groupContent = layout.findViewById(R.id.about_content);
		// The style named by getBodyStyleName supplies the background, with white passed as the
		// fallback.
		int color = ColorUtils.parseColor(getAppModel().getAppSettings().resolveValue(getBodyStyleName(), "background-color"), Color.WHITE);

		webView = createWebView(color);

		// A height of 0 with weight 1 lets the web view take all the vertical space the Close row
		// leaves.
		LinearLayout.LayoutParams paramsWebView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0,1.0f);
		paramsWebView.setMargins(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
		webView.setLayoutParams(paramsWebView);
		// Index 0 places the web view above the views already in the content group.
		groupContent.addView((View) webView, 0);

		// LinkHandler sends clicked URLs to openLink, which subclasses override to handle their
		// own links.
		webView.setCallback(new LinkHandler());

		webView.reloadPage();
		webView.goForward();

		layout.setBackgroundColor(color);
		webView.setBackgroundColor(color);

		// Text colour always comes from the "body" style, whatever getBodyStyleName returns.
		String foregroundColor = getAppModel().getAppSettings().resolveValue("body", "color");
		int textColor = ColorUtils.parseColor(foregroundColor, Color.BLACK);

		Dialog dialog = getDialog();
		dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());

		TextView buttonClose = layout.findViewById(R.id.button_positive);
		View vspacer = layout.findViewById(R.id.button_spacer);
		// When the button is hidden, its spacer is hidden too, so no empty row remains.
		if (isCloseButtonVisible()) {
			buttonClose.setTextColor(textColor);
			Typeface tf = getFontManager().resolveTypeface(getAppModel(), "ui.button.about-close", getDefaultTypeface());
			getFontManager().applyTypeface(getAppModel(), buttonClose, "ui.button.about-close", tf);
			buttonClose.setText(getLocalizedString("Button_Close"));
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
		} else {
			vspacer.setVisibility(View.GONE);
			buttonClose.setVisibility(View.GONE);
		}

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		applyWindowLayout();
		refreshContent();
	}

	@Override
	public void onDestroyView() {
		// Released before super so the wrapper is freed while the view still exists.
		if (webView != null) {
			webView.release();
			webView = null;
		}

		super.onDestroyView();
	}

	/**
	 * Hook run on every start and configuration change; it does nothing here.
	 */
	protected void refreshContent() {}
	protected void onPageLoaded() {}
	protected String getBodyStyleName() { return "body.about"; }
	protected int getGravity() { return Gravity.BOTTOM; }

	/**
	 * For example, a 2000 px screen with a topMargin of 300 gives a 1700 px tall window.
	 */
	protected int getWindowHeight() {
		return ColorUtils.getScreenHeight(getActivity()) - topMargin;
	}

	protected int getWindowWidth() {
		return ColorUtils.getScreenWidth(getActivity());
	}

	protected WebViewWrapper getWebView() {
		return webView;
	}

	/**
	 * Does nothing once the fragment has no activity.
	 */
	protected void openLink(String link) {
		Activity activity = getActivity();
		if (activity != null) {
			if (!(link.toLowerCase().startsWith("http://") ||
					link.toLowerCase().startsWith("https://") ||
					link.toLowerCase().startsWith("mailto:") ||
					link.toLowerCase().startsWith("tel:"))) {
				link = "http://" + link;
			}

			// tel: links open the dialer through ACTION_DIAL, and all other links go to
			// ACTION_VIEW.
			if (link.toLowerCase().startsWith("tel:")) {
				Intent p = new Intent(Intent.ACTION_DIAL);
				p.setData(Uri.parse(link));
				activity.startActivity(p);
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				activity.startActivity(i);
			}
		}
	}

	protected boolean isCloseButtonVisible() {
		return true;
	}

	protected boolean isCancelableOnTouchOutside() {
		return true;
	}

	protected void closeDialog() {
		dismiss();
	}

	/**
	 * An inner class, so both callbacks reach this fragment's overridable methods.
	 */
	protected class LinkHandler extends PageCallback {

		@Override
		public void onUrlChanged(String url) {
			openLink(url);
		}

		@Override
		public void onReady() {
			onPageLoaded();
		}

	}

}
