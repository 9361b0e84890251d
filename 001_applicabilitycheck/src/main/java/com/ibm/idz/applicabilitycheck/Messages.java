/*
 * Loads localized text: the static block fills each public static String field from the bundle
 * entry with the same name.
 */
package com.ibm.idz.applicabilitycheck;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.idz.applicabilitycheck.messages"; //$NON-NLS-1$
	public static String Mac_Os_Not_Supported;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
