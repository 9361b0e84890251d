/*
 * Tests how ApplicabilityCheck.evaluate chooses a status severity from three inputs: the operating
 * system, whether the installer is checking prerequisites, and the features installed for an
 * update. The os.name system property drives the OS. The context helper builds the installer
 * objects as lambdas and anonymous classes, and serves them through getAdapter. An ERROR refuses
 * macOS in an applicability check, and a WARNING flags an update that has either named feature
 * during a prerequisite check.
 */
package com.ibm.idz.applicabilitycheck;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;

class ApplicabilityCheckTest {

	/**
	 * Read when each test instance is created, before any test changes it, so the value put back
	 * afterwards is the JVM's real one.
	 */
	private final String osName = System.getProperty("os.name");

	@AfterEach
	void restoreOsName() {
		// Every test here sets os.name, so without this restore a later test class would see the
		// fake OS.
		System.setProperty("os.name", osName);
	}

	/** The installer's context: its agent and job, for an offering whose installed features are given. */
	private static EvaluationContext context(boolean checkingPrerequisites, boolean update, String... featureIds) {
		IIdentity offeringId = () -> "offering";
		IOffering offering = () -> offeringId;
		IProfile profile = new IProfile() {
		};
		IAgent agent = new IAgent() {
			public boolean isCheckingPrerequisites() {
				return checkingPrerequisites;
			}

			public IOffering findInstalledOffering(IProfile inProfile, IIdentity identity) {
				// The profile and identity are matched by reference, so the check must pass the
				// job's own profile and the identity object of the job's offering; any other
				// lookup returns null.
				return inProfile == profile && identity == offeringId ? offering : null;
			}

			public IFeature[] getInstalledFeatures(IProfile inProfile, IOffering installed) {
				IFeature[] features = new IFeature[featureIds.length];
				for (int i = 0; i < features.length; i++) {
					String id = featureIds[i];
					// Each feature is a lambda whose single method returns another lambda yielding
					// the id, so only the id is observable.
					features[i] = () -> () -> id;
				}
				return features;
			}
		};
		IAgentJob job = new IAgentJob() {
			public boolean isUpdate() {
				return update;
			}

			public IProfile getAssociatedProfile() {
				return profile;
			}

			public IOffering getOffering() {
				return offering;
			}
		};
		class Context implements EvaluationContext, IAdaptable {
			public <T> T getAdapter(Class<T> adapter) {
				// Any adapter class other than the agent or job gets null, which cast passes
				// through.
				return adapter.cast(adapter == IAgent.class ? agent : adapter == IAgentJob.class ? job : null);
			}
		}
		return new Context();
	}

	@Test
	void applicabilityRefusesMacOnly() {
		System.setProperty("os.name", "Linux");
		assertEquals(IStatus.OK, new ApplicabilityCheck().evaluate(context(false, false)).getSeverity());

		System.setProperty("os.name", "Mac OS X");
		IStatus status = new ApplicabilityCheck().evaluate(context(false, false));
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(Messages.Mac_Os_Not_Supported, status.getMessage());
		// Also pins the exact English text, so changing the message resource breaks this test.
		assertEquals("This offering cannot be installed on macOS, which it does not support.", status.getMessage());
	}

	@Test
	void prerequisiteCheckWarnsAboutAnUpdateWithFeat1OrFeat2() {
		System.setProperty("os.name", "Linux");
		IStatus status = new ApplicabilityCheck().evaluate(context(true, true, "other", "com.ibm.tor.feat1"));
		assertEquals(IStatus.WARNING, status.getSeverity());
		assertEquals(IStatus.WARNING, new ApplicabilityCheck().evaluate(context(true, true, "com.ibm.tor.feat2")).getSeverity());
		// the same update in an applicability check
		assertEquals(IStatus.OK, new ApplicabilityCheck().evaluate(context(false, true, "com.ibm.tor.feat1")).getSeverity());
	}

	@Test
	void prerequisiteCheckPassesAnythingElse() {
		System.setProperty("os.name", "Mac OS X");
		// macOS passes here because the refusal applies only when prerequisites are not being
		// checked, and a plain install with feat1 is not an update.
		assertEquals(IStatus.OK, new ApplicabilityCheck().evaluate(context(true, false, "com.ibm.tor.feat1")).getSeverity());
		assertEquals(IStatus.OK, new ApplicabilityCheck().evaluate(context(true, true, "com.ibm.tor.feat3")).getSeverity());
	}
}
