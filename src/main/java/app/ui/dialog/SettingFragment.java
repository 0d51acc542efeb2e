/*
 * A web-view dialog that lists the choices of one FontSelection, found by its "setting-index"
 * argument in the app model's settings group. refreshContent renders the list with
 * SettingHtmlBuilder. A tap arrives as a link ending in "L-" plus an index, which stores the value
 * at that index and tells the listener. Links without that prefix are ignored.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;

import app.preferences.FontSelection;
import app.util.ColorUtils;
import app.html.SettingHtmlBuilder;
import app.util.TextUtils;
import app.ui.OnFontChangedListener;

public class SettingFragment extends AboutDialogFragment {

	private OnFontChangedListener listener;

	/**
	 * The setting is looked up again on each call; the arguments from newInstance must exist.
	 */
	private FontSelection getSetting() {
		int settingIndex = getArguments().getInt("setting-index");
		return getAppModel().getSettingsGroup().get(settingIndex);
	}

	public static SettingFragment newInstance(int settingIndex) {
		SettingFragment f = new SettingFragment();
		Bundle args = new Bundle();
		args.putInt("setting-index", settingIndex);
		f.setArguments(args);
		return f;
	}

	public void setListener(OnFontChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void refreshContent() {
		FontSelection setting = getSetting();

		SettingHtmlBuilder sb = new SettingHtmlBuilder(getAppModel());
		String html = sb.buildHtml(setting);

		getWebView().stopLoading();

		getWebView().loadData(html);
	}

	@Override
	protected String getBodyStyleName() { return "body.settings-list"; }

	@Override
	protected int getGravity() { return Gravity.CENTER; }

	@Override
	protected int getWindowHeight() {
		FontSelection setting = getSetting();

		// Lists with more than 5 entries get 75% of the screen height, others 60%.
		int heightPercentage = setting.getLabels().length > 5 ? 75 : 60;
		return ColorUtils.getScreenHeight(getActivity()) * heightPercentage / 100;
	}

	@Override
	protected int getWindowWidth() {
		return (int)(ColorUtils.getScreenWidth(getActivity()) * 0.9);
	}

	@Override
	protected void openLink(String link) {
		String lastPathSegment = TextUtils.lastPathSegment(link);
		if (lastPathSegment.startsWith("L-")) {
			lastPathSegment = lastPathSegment.substring("L-".length());
			// "L-3" selects values[3]; the index must lie inside the values array.
			int index = TextUtils.digitsToInt(lastPathSegment);
			FontSelection setting = getSetting();
			setting.setValue(setting.getValues()[index]);

			// setListener must be called before the first tap.
			listener.onFontSelected(setting);
		}
	}

}
