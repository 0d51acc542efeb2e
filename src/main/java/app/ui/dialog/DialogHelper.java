package app.ui.dialog;

public abstract class DialogHelper {
	
	public static void dispatch(MessageActionListener listener,
								MessageDialogFragment messageDialogFragment, int repeatCount,
								boolean valid) {
	}
	
}
