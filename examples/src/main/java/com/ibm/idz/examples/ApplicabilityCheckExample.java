/*
 * Parses the flags, builds the agent and the job as anonymous classes over local values, and
 * passes them to ApplicabilityCheck inside a Context that exposes them through getAdapter. Without
 * --update no installed offering is found, so the run looks like a first install.
 */
package com.ibm.idz.examples;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;
import com.ibm.idz.applicabilitycheck.ApplicabilityCheck;

/**
 * Does the installer's part: builds the evaluation context from the command line, evaluates the
 * applicability check and prints the status.
 * <p>
 * Arguments: [--prerequisites] [--update] [installed feature id ...]
 */
public class ApplicabilityCheckExample {

	public static void main(String[] args) {
		boolean prerequisites = false;
		boolean update = false;
		List<IFeature> features = new ArrayList<>();
		for (String arg : args) {
			if (arg.equals("--prerequisites")) {
				prerequisites = true;
			} else if (arg.equals("--update")) {
				update = true;
			} else {
				// Any other argument becomes an installed feature: the outer lambda returns an
				// identity whose id is the argument.
				features.add(() -> () -> arg);
			}
		}
		// These are effectively final copies that the anonymous classes can capture, since the
		// loop reassigns the originals.
		boolean checkingPrerequisites = prerequisites;
		boolean isUpdate = update;
		IIdentity offeringId = () -> "com.example.offering";
		IOffering offering = () -> offeringId;
		IProfile profile = new IProfile() {
		};

		IAgent agent = new IAgent() {
			public boolean isCheckingPrerequisites() {
				return checkingPrerequisites;
			}

			public IOffering findInstalledOffering(IProfile inProfile, IIdentity identity) {
				// Reports the offering as installed only for an update, and only when asked for
				// this offering's id.
				return isUpdate && identity.getId().equals(offeringId.getId()) ? offering : null;
			}

			public IFeature[] getInstalledFeatures(IProfile inProfile, IOffering installed) {
				return features.toArray(new IFeature[0]);
			}
		};
		IAgentJob job = new IAgentJob() {
			public boolean isUpdate() {
				return isUpdate;
			}

			public IProfile getAssociatedProfile() {
				return profile;
			}

			public IOffering getOffering() {
				return offering;
			}
		};

		IStatus status = new ApplicabilityCheck().evaluate(new Context(agent, job));
		// Indexed by IStatus severity: OK is 0, INFO 1, WARNING 2 and ERROR 4, so slot 3 is
		// unused.
		String[] severities = { "OK", "INFO", "WARNING", "", "ERROR" };
		System.out.println(severities[status.getSeverity()] + ": " + status.getMessage());
	}

	/** The installer's evaluation context, which adapts to its agent and its job. */
	static class Context implements EvaluationContext, IAdaptable {
		private final IAgent agent;
		private final IAgentJob job;

		Context(IAgent agent, IAgentJob job) {
			this.agent = agent;
			this.job = job;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			// Matches by class identity; any other requested type gets null.
			if (adapter == IAgent.class) {
				return adapter.cast(agent);
			}
			if (adapter == IAgentJob.class) {
				return adapter.cast(job);
			}
			return null;
		}
	}
}
