/*
 * Receives a message dialog's chosen option and each change to an indexed checkbox.
 */
package app.ui.dialog;

import app.resource.MessageOption;

public interface MessageActionListener {

	void onOption(MessageDialogFragment messageDialogFragment, MessageOption option);
	void onCheckboxChanged(MessageDialogFragment messageDialogFragment, int index, boolean checked);

}
