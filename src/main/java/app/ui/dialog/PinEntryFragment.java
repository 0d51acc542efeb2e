/*
 * A PIN keypad screen that checks typed digits against the PIN stored in the app settings. Each
 * key press edits the entered digits and redraws the masks. Once the entry reaches the PIN's
 * length, it is compared: a match calls the host activity's onPinEntered with the page given to
 * newInstance, and a mismatch shows a message, clears the entry and counts a failure. The host
 * activity must implement OnPinEnteredListener, or onAttach throws.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.R;
import app.util.TextUtils;

public class PinEntryFragment extends BaseFragment
		implements View.OnClickListener {

	public interface OnPinEnteredListener {
		void onPinEntered(int targetPage);
		void onTooManyAttempts();
	}

	private OnPinEnteredListener listener;
	private int nextPage;
	/**
	 * Counts wrong full-length entries for this fragment instance only; it is never reset on
	 * success.
	 */
	private int failCount = 0;
	private TextView dots;
	/**
	 * Digits typed so far; onCreate starts it as an empty string.
	 */
	private String entered;

	/**
	 * Read from the settings on every call, so a changed PIN takes effect at once.
	 */
	private String getPin() {
		return getAppModel().getAppSettings().getCustomState().getPin();
	}

	private int getPinLength() {
		return getPin().length();
	}

	/**
	 * All ten digit keys share onClick and give their digit through the view tag.
	 */
	private void bindKey(View rootView, int buttonId) {
		Button button = rootView.findViewById(buttonId);
		button.setOnClickListener(this);
	}

	public static PinEntryFragment newInstance(int nextPage) {
		PinEntryFragment fragment = new PinEntryFragment();
		Bundle args = new Bundle();
		args.putInt("next-page", nextPage);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * For a 4-digit PIN with 2 digits typed, this shows "*   *   _   _", with three spaces between
	 * marks.
	 */
	private void updateDots() {
		String dotsString = "";
		for (int i = 1; i <= getPinLength(); i++) {
			if (i > 1) {
				dotsString += "   ";
			}
			dotsString += (i <= entered.length()) ? "*" : "_";
		}
		dots.setText(dotsString);
	}

	public int getNextPage() {
		return nextPage;
	}

	@Override
	public int getScreenId() {
		return getNextPage() == 1 ? 23 : 21;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is checked, and a failed cast is rethrown with a message naming
		// the activity.
		if (context instanceof Activity){
			Activity a=(Activity) context;
			try {
				listener = (OnPinEnteredListener) a;
			} catch (ClassCastException e) {
				throw new ClassCastException(a.toString() + " must implement OnPinEnteredListener");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clear and delete are matched by id first, so only the digit keys reach the tag branch.
		if (v.getId() == R.id.key_clear) {
			entered = "";
		} else if (v.getId() == R.id.key_delete) {
			if (TextUtils.isNotBlank(entered)) {
				entered = entered.substring(0, entered.length() - 1);
			}
		} else if (v instanceof Button) {
			// A digit key's tag must be a String, or this cast throws.
			String value = (String)((Button)v).getTag();
			if (TextUtils.isNotBlank(value)) {
				entered += value;
			}
		}

		updateDots();

		if (entered.length() == getPinLength()) {
			if (entered.equals(getPin())) {
				listener.onPinEntered(nextPage);
			} else {
				showMessage(getLocalizedString("Security_Incorrect_PIN"));

				// Empty.
				entered = "";

				updateDots();

				failCount++;

				// The fourth wrong entry triggers this, and so does every wrong entry after it.
				if (failCount > 3) {
					// Too many attempts.
					listener.onTooManyAttempts();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entered = "";
		// Requires arguments, as newInstance sets; a missing key gives page 0.
		nextPage = getArguments().getInt("next-page", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_pin_entry, container, false);

		final TextView textCaption = rootView.findViewById(R.id.pin_caption);
		textCaption.setText(getLocalizedString("Security_Enter_PIN"));

		// Bind button.
		bindKey(rootView, R.id.key_0);
		bindKey(rootView, R.id.key_1);
		bindKey(rootView, R.id.key_2);
		bindKey(rootView, R.id.key_3);
		bindKey(rootView, R.id.key_4);
		bindKey(rootView, R.id.key_5);
		bindKey(rootView, R.id.key_6);
		bindKey(rootView, R.id.key_7);
		bindKey(rootView, R.id.key_8);
		bindKey(rootView, R.id.key_9);

		ImageButton buttonClear = rootView.findViewById(R.id.key_clear);
		ImageButton buttonDelete = rootView.findViewById(R.id.key_delete);

		buttonClear.setOnClickListener(this);
		buttonDelete.setOnClickListener(this);

		dots = rootView.findViewById(R.id.pin_dots);

		updateDots();

		return rootView;
	}

}
