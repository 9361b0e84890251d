/* Stand-in for the installer's API (not served by any registry): the identity of an offering or a feature. */
package com.ibm.cic.common.core.model;

public interface IIdentity {
	String getId();
}
