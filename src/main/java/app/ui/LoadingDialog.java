/*
 * Builds and immediately shows a styled dialog whose content is a progress spinner. The three
 * factory methods each narrow down to the last one, which does the actual building.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
	}

	public static LoadingDialog createDefault(Context context) {
		// Passes an empty title, and the chain ends not cancelable with no cancel listener.
		return createWithTitle(context,"","", false);
	}

	public static LoadingDialog createWithTitle(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		// Not cancelable, so the back key won't dismiss it; the caller must dismiss the returned
		// dialog itself.
		return createAndShow(context, title, message, indeterminate, false, null);
	}

	public static LoadingDialog createAndShow(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(onCancel);
		// The spinner is added at its natural size as the only content view.
		dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The dialog is already showing when it is returned.
		dialog.show();
		return dialog;
	}
}
