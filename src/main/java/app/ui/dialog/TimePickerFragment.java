/*
 * Edits a time-valued FontSelection, chosen by its "setting-index" argument, with the platform
 * TimePickerDialog. The picker starts from the setting's value, or its default when the value is
 * blank, parsed by TimeOfDay, and it follows the device's 12- or 24-hour format. A chosen time is
 * written back as hours and minutes separated by a colon, and then the listener is told.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import app.preferences.FontSelection;
import app.util.TextUtils;
import app.util.TimeOfDay;
import app.ui.OnFontChangedListener;

public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

	private OnFontChangedListener listener;

	/**
	 * Returns null when there are no arguments; onCreateDialog and onTimeSet then fail, so create
	 * the fragment through newInstance.
	 */
	private FontSelection getSetting() {
		Bundle args = getArguments();
		FontSelection setting = null;
		if (args != null) {
			int settingIndex = args.getInt("setting-index");
			setting = getAppModel().getSettingsGroup().get(settingIndex);
		}
		return setting;
	}

	public static TimePickerFragment newInstance(int settingIndex) {
		TimePickerFragment f = new TimePickerFragment();
		Bundle args = new Bundle();
		args.putInt("setting-index", settingIndex);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the setting's time, or its default, as the initial values for the picker.
		FontSelection setting = getSetting();
		String time = setting.getValue();
		if (TextUtils.isBlank(time)) {
			time = setting.getDefaultValue();
		}
		TimeOfDay timeOfDay = new TimeOfDay(time);

		// Create a new instance of TimePickerDialog and return it.
		return new TimePickerDialog(getActivity(), this,
				timeOfDay.getHour(), timeOfDay.getMinute(),
				DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		FontSelection setting = getSetting();
		// Each part goes through TextUtils.zeroPadInt with width 2, so 7 and 5 give "07:05".
		String timeStr = TextUtils.zeroPadInt(hour, 2) + ":" + TextUtils.zeroPadInt(minute, 2);
		setting.setValue(timeStr);

		// setListener must be called before a time is chosen.
		listener.onFontSelected(setting);
	}

	public void setListener(OnFontChangedListener listener) {
		this.listener = listener;
	}

}
