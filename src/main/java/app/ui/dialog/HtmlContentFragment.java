/*
 * Shows an HTML page in a wrapped web view placed inside an inflated layout, with a background
 * color taken from the app settings. onCreateView inflates the layout, builds the web view with dp
 * margins, sets the background and then calls the onContentReady hook. URL changes from the page
 * reach onLinkClicked, which subclasses override and can pass to openUrl or dialPhone.
 * onDestroyView releases the web view and clears its field.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.R;
import app.host.DialogComponent;
import app.ui.PageCallback;
import app.ui.WebViewWrapper;
import app.util.ColorUtils;

public class HtmlContentFragment extends BaseFragment {

	private LinearLayout container;
	private WebViewWrapper webView;

	private class ContentLinkHandler extends PageCallback {

		@Override
		public void onUrlChanged(String url) {
			onLinkClicked(url);
		}

	}

	protected int getBackgroundColor() {
		// Resolves the background-color property of the style named by getBodyStyleName, with
		// white passed as the second argument to parseColor.
		return ColorUtils.parseColor(getAppModel().getAppSettings().resolveValue(getBodyStyleName(), "background-color"), Color.WHITE);
	}

	protected int getLayoutId() {
		return R.layout.fragment_html_content;
	}

	protected Rect getContentMargins() {
		// Values are in dp; setupWebView converts each one with dpToPx.
		return new Rect(6, 6, 6, 6);
	}

	protected void setupWebView(LinearLayout parentView) {
		webView = createWebView(getBackgroundColor());

		LinearLayout.LayoutParams paramsWebView =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT
				);

		Rect contentMargins = getContentMargins();
		paramsWebView.setMargins(
				dpToPx(contentMargins.left),
				dpToPx(contentMargins.top),
				dpToPx(contentMargins.right),
				dpToPx(contentMargins.bottom)
		);
		webView.setLayoutParams(paramsWebView);

		// Index 0 puts the web view ahead of any views the layout already places in this parent.
		parentView.addView((View) webView, 0);
		// The callback is set before reloadPage, so URL changes from the load reach onLinkClicked.
		webView.setCallback(new ContentLinkHandler());

		webView.reloadPage();
		webView.goForward();
	}

	protected void onContentReady() {}

	// The page of a book, with the module holding it, as the drawer item that opens it names them
	protected static <T extends HtmlContentFragment> T withBook(T fragment, String moduleName, String bookId) {
		// Returns the same instance, typed as the subclass, so a factory can chain it.
		Bundle args = new Bundle();
		args.putString("module", moduleName);
		args.putString("book-id", bookId);
		fragment.setArguments(args);
		return fragment;
	}
	protected void onLinkClicked(String link) {}
	protected String getBodyStyleName() { return "body.about"; }

	protected void openUrl(String link) {
		Activity activity = getActivity();
		// When the fragment has no activity, the link is dropped without any error.
		if (activity != null) {
			String linkLower = link.toLowerCase();
			if (!(linkLower.startsWith("http://") ||
					linkLower.startsWith("https://") ||
					linkLower.startsWith("mailto:"))) {
				link = "http://" + link;
			}

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(link));
			activity.startActivity(i);
		}
	}

	protected void dialPhone(String phone) {
		Activity activity = getActivity();
		if (activity != null) {
			Intent p = new Intent(Intent.ACTION_DIAL);
			// The string is parsed unchanged, with no scheme added as in openUrl. ACTION_DIAL
			// opens the dialer without placing the call.
			p.setData(Uri.parse(phone));
			activity.startActivity(p);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(getLayoutId(), container, false);
		this.container = layout.findViewById(R.id.content_container);

		LinearLayout parentView = this.container.findViewById(R.id.web_view_parent);
		setupWebView(parentView);

		layout.setBackgroundColor(getBackgroundColor());
		onContentReady();

		return layout;
	}

	@Override
	public void onDestroyView() {
		// Releasing and then nulling makes getWebView return null after the view is destroyed, and
		// a repeated call does nothing.
		if (webView != null) {
			webView.release();
			webView = null;
		}

		super.onDestroyView();
	}

	protected LinearLayout getContainer() {
		return container;
	}

	protected DialogComponent getDialogComponent() {
		return (DialogComponent) getHost();
	}

	@Override
	protected LinearLayout getFooterContainer() {
		// The lookup goes through getRootContainer, so a subclass that overrides it changes where
		// the footer is found.
		return getRootContainer().findViewById(R.id.footer_container);
	}

	protected LinearLayout getRootContainer() { return container; }
	protected WebViewWrapper getWebView() { return webView; }

}
