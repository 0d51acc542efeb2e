/*
 * A font list dialog with OK and Cancel buttons. A RecyclerView with a FontListAdapter shows the
 * items, and a tap only records the chosen value. OK dismisses the dialog and sends the title and
 * chosen value to the listener, while Cancel just dismisses. The title, selected value and items
 * survive recreation through the saved state; the listener is then taken from the activity, if the
 * activity implements OnPairSelectedListener. The dialog sizes its window for portrait or
 * landscape in onStart and on configuration changes.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.style.ButtonStyle;
import app.util.ColorUtils;
import app.settings.AppSettings;
import app.ui.FontListAdapter;
import app.ui.OnPairSelectedListener;
import ui.popup.FontFamily;

public class SettingsListDialogFragment extends BaseDialogFragment {

	private String title;
	/**
	 * Empty until create or a restore sets it; clicks in the list overwrite it.
	 */
	private String selectedValue = "";
	private OnPairSelectedListener listener;
	/**
	 * Read from the "topMargin" argument and subtracted from the screen height.
	 */
	private int topMargin;
	/**
	 * Must be a list of Strings when state is saved, since it is copied into a String ArrayList.
	 */
	private List items;
	
	private int getSliderColor() {
		return getThemeColor("SliderProgressColor", Color.GRAY);
	}
	
	private int getTextColor() {
		return getThemeColor("TextColor", Color.BLACK);
	}
	
	/**
	 * Looks the key up for the current theme; gray and black are the fallbacks passed by the two
	 * callers.
	 */
	private int getThemeColor(String key, int defaultColor) {
		AppSettings settings = getAppModel().getAppSettings();
		return ColorUtils.parseColor(settings.getColors().getValue(key, settings.getThemeName()), defaultColor);
	}
	
	protected boolean isCancelableOnTouchOutside() {
		return true;
	}
	
	private void setupButtons(View layout) {
		// Setup OK/Cancel
		ButtonStyle style = getAppModel().getAppSettings().buildStyle("ui.dialog.button");
		// A null typeface leaves the buttons' default font in place.
		Typeface tfMessageButtons = getFontManager().getTypeface(getContext(), getAppModel(), style);
		int colorMessageButtons = getStyleColor("ui.dialog.button", "color");
		final Button buttonOk = layout.findViewById(R.id.button_positive);
		buttonOk.setText(getLocalizedString("Button_OK"));
		if (tfMessageButtons != null) {
			buttonOk.setTypeface(tfMessageButtons);
		}
		buttonOk.setTextColor(colorMessageButtons);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		
		final Button buttonCancel = layout.findViewById(R.id.button_cancel);
		buttonCancel.setText(getLocalizedString("Button_Cancel"));
		if (tfMessageButtons != null) {
			buttonCancel.setTypeface(tfMessageButtons);
		}
		buttonCancel.setTextColor(colorMessageButtons);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * The fields stay readable after dismiss, so the listener still gets the final values. With no
	 * listener set, OK only closes the dialog.
	 */
	protected void onConfirm() {
		dismiss();
		if (listener != null) {
			listener.onPairChosen(getTitle(), getSelectedValue());
		}
	}

	/**
	 * Stores the family's item list itself and preselects its current font name.
	 */
	public static SettingsListDialogFragment create(FontFamily fontFamily) {
		SettingsListDialogFragment sf = new SettingsListDialogFragment();
		sf.setItems(fontFamily.getItems());
		sf.setTitle(fontFamily.getTitle());
		sf.setSelectedValue(fontFamily.getFontName());
		return sf;
	}
	
	/**
	 * Skips the window update until a dialog and its window exist.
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setListener(OnPairSelectedListener listener) {
		this.listener = listener;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyWindowLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			topMargin = args.getInt("topMargin");
		}
		// Runs only on recreation. A listener set earlier through setListener is not kept, so only
		// an activity that implements the interface is notified.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			selectedValue = savedInstanceState.getString("selectedValue");
			items = savedInstanceState.getStringArrayList("items");
			listener = getActivity() instanceof OnPairSelectedListener ? (OnPairSelectedListener) getActivity() : null;
		}
		setStyle(STYLE_NO_TITLE, 0);
		setDialogMode(true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("selectedValue", selectedValue);
		// Throws if items was never set.
		outState.putStringArrayList("items", new ArrayList<String>(items));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.dialog_settings_list, container, false);
		LinearLayout groupContent = layout.findViewById(R.id.settings_list_content);
		int color = ColorUtils.parseColor(getAppModel().getAppSettings().resolveValue(getBodyStyleName(), "background-color"), Color.WHITE);
		// A weight of 1 with a height of 0 lets the list fill the space above the buttons; index 0
		// puts it first.
		RecyclerView rv = new RecyclerView(getActivity());
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0,1.0f);
		listParams.setMargins(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
		rv.setLayoutParams(listParams);
		groupContent.addView(rv, 0);
		
		rv.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		rv.setLayoutManager(layoutManager);
		FontListAdapter adapter = new FontListAdapter(rv, getActivity(), getAppModel(), getItems());
		adapter.setTextColor(getTextColor());
		adapter.setIconColor(getSliderColor());
		// Highlights the font selected when the dialog opened.
		adapter.selectFont(getSelectedValue());
		adapter.setOnFontClickListener(new FontListAdapter.OnFontClickListener() {
			@Override
			public void onFontClick(View v, String value) {
				// Only records the choice; nothing is reported until OK.
				selectedValue = value;
			}
		});
		rv.setAdapter(adapter);
		
		layout.setBackgroundColor(color);
		
		Dialog dialog = getDialog();
		// Guarded here, because the view can be created with no dialog.
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
		}
		
		setupButtons(layout);

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		applyWindowLayout();
	}
	
	protected String getBodyStyleName() { return "body.settings-list"; }
	protected int getGravity() { return Gravity.CENTER; }

	/**
	 * For example, a 2000 px screen with a 100 px margin gives 950 px in portrait, and a 1080 px
	 * landscape height gives 864 px.
	 */
	protected int getWindowHeight() {
		int height = ColorUtils.getScreenHeight(getActivity()) - topMargin;
		if (isPortrait()) {
			height /= 2;
		} else {
			height = (int)(height * 0.8);
		}
		return height;
	}

	/**
	 * For example, a width of 1080 px gives 972 px in portrait, and 2340 px gives 1170 px in
	 * landscape.
	 */
	protected int getWindowWidth() {
		int width = ColorUtils.getScreenWidth(getActivity());
		if (isPortrait()) {
			width = (int)(width * 0.9);
		} else {
			width = (int)(width * 0.5);
		}
		return width;
	}

	public String getTitle() {
		return title;
	}

	public List getItems() {
		return items;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

}
