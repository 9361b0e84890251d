/* Stand-in for the installer's API (not served by any registry): builds the installer's message statuses. */
package com.ibm.cic.agent.core.api;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public enum IMStatuses {
	WARNING(IStatus.WARNING);

	private final int severity;

	IMStatuses(int severity) {
		this.severity = severity;
	}

	/**
	 * A status of this severity whose message is the message id, the message filled with the
	 * arguments, the explanation and the user action.
	 */
	public IStatus get(String messageId, String message, String userAction, int code, String explanation, Object[] args) {
		String text = messageId + ": " + MessageFormat.format(message, args) + " " + explanation + ". " + userAction;
		return new Status(severity, "com.ibm.cic.agent.core.api", code, text, null);
	}
}
