/* Stand-in for the installer's API (not served by any registry): a feature of an offering. */
package com.ibm.cic.common.core.model;

public interface IFeature {
	IIdentity getIdentity();
}
