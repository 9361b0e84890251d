/* Stand-in for the installer's API (not served by any registry): one install, update or removal the agent runs. */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

public interface IAgentJob {
	boolean isUpdate();

	IProfile getAssociatedProfile();

	IOffering getOffering();
}
