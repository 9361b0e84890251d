/*
 * Decides whether an offering may be installed, acting as a selection expression that the
 * installation agent evaluates. evaluate adapts the context to the agent and picks one of two
 * checks, depending on whether the agent is checking prerequisites. Outside prerequisite checks,
 * any host whose OS name contains "mac" gets an error status. During a prerequisite check of an
 * update, the result is a warning if the installed copy of the offering has either of two named
 * features. Every other path returns OK.
 */
package com.ibm.idz.applicabilitycheck;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IMStatuses;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ApplicabilityCheck implements ISelectionExpression {
	final String PLUGIN_ID = "com.ibm.idz.applicabilitycheck";	 //$NON-NLS-1$	

	public IStatus evaluate(EvaluationContext context) {		
		IAdaptable adaptable = (IAdaptable)context;	
		IAgent agent = adaptable.getAdapter(IAgent.class);
		// The prerequisite phase and the applicability phase run different checks, so only one of
		// them applies to each call.
		if (agent.isCheckingPrerequisites()) {
			return performPrerequisiteCheck(adaptable, agent);
		}
		return performApplicabilityCheck(adaptable, agent);
	}
	
	private IStatus performApplicabilityCheck(IAdaptable adaptable, IAgent agent) {
		if (isMac()) {
			return new Status(IStatus.ERROR, PLUGIN_ID, 0, Messages.Mac_Os_Not_Supported, null);
		}
		return Status.OK_STATUS;
	}
	
	private IStatus performPrerequisiteCheck(IAdaptable adaptable, IAgent agent) {
		IAgentJob job = adaptable.getAdapter(IAgentJob.class);
		// New installs, a job with no offering, and an offering with no installed copy all pass
		// without inspecting features.
		if (!job.isUpdate()) {
			return Status.OK_STATUS;
		}
		IProfile profile = job.getAssociatedProfile();
		IOffering offering = job.getOffering();
		if (offering == null) {
			return Status.OK_STATUS;
		}
		IOffering installedOffering = agent.findInstalledOffering(profile, offering.getIdentity());
		if (installedOffering == null) {
			return Status.OK_STATUS;
		}
		IFeature[] installedFeatures = agent.getInstalledFeatures(profile, installedOffering);
		boolean warningMessageRequired = false;
		// One of the two features is enough to need the warning, so the loop stops at the first
		// match.
		for (int i = 0; i < installedFeatures.length; i++) {
			if ("com.ibm.tor.feat1".equals(installedFeatures[i].getIdentity().getId()) ||
					"com.ibm.tor.feat2".equals(installedFeatures[i].getIdentity().getId())) {
				warningMessageRequired = true;
				break;
			}
		}
		if (!warningMessageRequired) {
			return Status.OK_STATUS;
		}
		// The result is a warning, not an error, so the update is flagged rather than blocked.
		return IMStatuses.WARNING.get(
			"CRRSE1234E", // uniquely identify this message.
			"Feat1 and Feat2 do not work together.",
			"You should unselect Feat1 or Feat2.",
			0, "Warning Feat1 and Feat2 damages your profile", new Object[0]);
	}
	
	private static boolean isMac() {
		String OS = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$

		// Lowercasing first lets "Mac OS X" match, since "mac os x" contains "mac" at index 0.
		if (OS.indexOf("mac") >= 0) {
			return true;
		}

		return false;
	}
	
}
