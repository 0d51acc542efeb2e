/*
 * Shows a MessageData as HTML inside the web dialog of AboutDialogFragment, centred at 90% of the
 * screen width. refreshContent rebuilds the page from the model. The page reports actions as URLs
 * whose last path segment names a button, a checkbox toggle or a measured content height, and
 * openLink acts on them and informs the model's listener. A model must be set, for example through
 * create, before the dialog starts, since several methods read it without a null check.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;

import app.html.MessageHtmlBuilder;
import app.resource.MessageOption;
import app.util.ColorUtils;
import app.util.TextUtils;

public class MessageDialogFragment extends AboutDialogFragment {

	private MessageData model;
	/**
	 * Pixel height reported by the page; 0 means not measured yet.
	 */
	private int maxHeight = 0;

	public static MessageDialogFragment create(MessageData model) {
		MessageDialogFragment df = new MessageDialogFragment();
		df.setModel(model);
		return df;
	}

	public MessageData getModel() {
		return model;
	}

	public void setModel(MessageData model) {
		this.model = model;
	}

	/**
	 * Examples: 3 becomes 5, 7 becomes round(1.4)*5 = 5, 8 becomes round(1.6)*5 = 10, and 0 stays
	 * 0.
	 */
	public void updateProgress(int progress) {
		// Round to steps of 5.
		if (progress > 0 && progress <= 5) {
			progress = 5;
		} else {
			progress = Math.round(progress / 5f) * 5;
		}
		String js = "updateProgress(" + progress + ");";

		getWebView().runJavaScript(js);
	}

	@Override
	protected void refreshContent() {
		String html = buildMessageHtml();

		// Stops any load still running so it cannot replace the new HTML.
		getWebView().stopLoading();

		getWebView().loadData(html);
	}

	private String buildMessageHtml() {
		MessageHtmlBuilder mhb = new MessageHtmlBuilder(getAppModel());
		return mhb.buildHtml(model.getTitle(), model.getMessage(), model.getLines(),
				model.getOptions(), model.getProgressMode());
	}

	@Override
	protected void onPageLoaded() {
	}
	
	@Override
	protected String getBodyStyleName() { return "body.message"; }

	@Override
	protected int getGravity() { return Gravity.CENTER; }

	@Override
	protected int getWindowHeight() {
		// With a 2000 px screen and nothing measured, this gives 1000 px; a 1200 px screen gives
		// max(600, 750) = 750, capped at 1080. A measured height is capped at the full screen
		// height instead.
		int heightScreen = ColorUtils.getScreenHeight(getActivity());
		int height = maxHeight;
		if (height <= 0) {
			// Temporarily use 50% until the height is measured.
			height = heightScreen * 50 / 100; // 50%
			height = Math.max(height, 750);
			heightScreen = (int)(heightScreen * 0.9);
		}
		height = Math.min(height, heightScreen);
		return height;
	}

	@Override
	protected int getWindowWidth() {
		return (int)(ColorUtils.getScreenWidth(getActivity()) * 0.9);
	}

	@Override
	protected void openLink(String link) {
		String lastPathSegment = TextUtils.lastPathSegment(link);
		if (lastPathSegment.startsWith("button-")) {
			// Message option, fetch button-ID.
			MessageOption option = MessageOption.fromId(lastPathSegment.substring("button-".length()));
			if (model.hasListener()) {
				model.getListener().onOption(MessageDialogFragment.this, option);
			}

			closeDialog();
		} else if (lastPathSegment.startsWith("checkbox-")) {
			// For example, "checkbox-2-unchecked" gives index 2 and false, because only the text
			// "unchecked" marks a box as cleared.
			int idx = TextUtils.firstInt(lastPathSegment);
			boolean checked = !lastPathSegment.contains("unchecked");

			if (getAppModel().getAppSettings().getAdvanced().getDialogs().isCheckboxSyncEnabled()) {
				String js = "changeCheckbox(" + idx + ", " + Boolean.toString(checked) + ")";
				getWebView().runJavaScript(js);
			}

			if (model.hasListener()) {
				model.getListener().onCheckboxChanged(MessageDialogFragment.this, idx, checked);
			}
		} else if (lastPathSegment.startsWith("measure-height-")) {
			// The page reports dp, which are converted to pixels. A zero result is still stored,
			// which makes getWindowHeight fall back to its estimate.
			int height = TextUtils.firstInt(lastPathSegment);
			maxHeight = dpToPx(height);
			if (maxHeight > 0) {
				applyWindowLayout();
			}
			Log.i("Measure Height", height + " - " + maxHeight);
		}
	}

	// Back closes the message as its Cancel option would; a message of the activity ends the same way as on OK
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (getModel().hasListener()) {
			getModel().getListener().onOption(this, MessageOption.CANCEL);
		}
	}

	/**
	 * Without the Close button, the page's own buttons or Back close the message.
	 */
	@Override
	protected boolean isCloseButtonVisible() {
		return false;
	}

	/**
	 * While a listener waits for an answer, a touch outside the dialog does not close it.
	 */
	@Override
	protected boolean isCancelableOnTouchOutside() {
		return !getModel().hasListener();
	}

}
