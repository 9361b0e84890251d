/* Stand-in for the installer's API (not served by any registry): an installable offering. */
package com.ibm.cic.common.core.model;

public interface IOffering {
	IIdentity getIdentity();
}
