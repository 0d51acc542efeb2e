/*
 * Offers one static dispatch method whose body is empty, so calling it has no effect.
 */
package app.ui.dialog;

public abstract class DialogHelper {
	
	public static void dispatch(MessageActionListener listener,
								MessageDialogFragment messageDialogFragment, int checkboxId,
								boolean checked) {
	}
	
}
