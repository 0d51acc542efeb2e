/*
 * A mutable holder for what a message dialog shows: title, text, option set, extra lines, progress
 * mode and an optional listener. A new instance starts with no options, no lines, no listener and
 * ProgressMode.NONE. MessageDialogFragment reads it to build the page and to report choices.
 */
package app.ui.dialog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.resource.MessageOption;
import app.resource.ProgressMode;
import app.util.TextUtils;

public class MessageData {

	private String title;
	private String message;
	/**
	 * A raw EnumSet of MessageOption. setOptions stores the caller's set itself, and getOptions
	 * returns that same set.
	 */
	private EnumSet options;
	/**
	 * getLines returns this live list, so lines added later still appear.
	 */
	private final List lines;
	private MessageActionListener listener;
	private ProgressMode progressMode;

	public MessageData(String title, String message) {
		this.title = title;
		this.message = message;
		this.options = EnumSet.noneOf(MessageOption.class);
		this.lines = new ArrayList();
		this.progressMode = ProgressMode.NONE;
	}

	public void addLine(String line) {
		lines.add(line);
	}

	public EnumSet getOptions() {
		return options;
	}

	public List getLines() {
		return lines;
	}

	public MessageActionListener getListener() {
		return listener;
	}

	public String getMessage() {
		return message;
	}

	public ProgressMode getProgressMode() {
		return progressMode;
	}

	public String getTitle() {
		return title;
	}

	public boolean hasListener() {
		return listener != null;
	}

	/**
	 * A null or blank message counts as absent, following TextUtils.isNotBlank; hasTitle uses the
	 * same test.
	 */
	public boolean hasMessage() {
		return TextUtils.isNotBlank(message);
	}

	public boolean hasTitle() {
		return TextUtils.isNotBlank(title);
	}

	public void setOptions(EnumSet options) {
		this.options = options;
	}

	public void setListener(MessageActionListener listener) {
		this.listener = listener;
	}

	public void setProgressMode(ProgressMode progressMode) {
		this.progressMode = progressMode;
	}

}
