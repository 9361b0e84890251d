/* Stand-in for the installer's API (not served by any registry): the installer's agent. */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;

public interface IAgent {
	boolean isCheckingPrerequisites();

	IOffering findInstalledOffering(IProfile profile, IIdentity offeringIdentity);

	IFeature[] getInstalledFeatures(IProfile profile, IOffering offering);
}
