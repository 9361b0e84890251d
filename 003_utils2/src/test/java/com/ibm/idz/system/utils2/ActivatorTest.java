/*
 * Checks the Activator lifecycle: the bundle's symbolic name is PLUGIN_ID, it is active once the
 * platform starts, and its static context follows stop and start.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.ibm.idz.host.EclipseHost;

class ActivatorTest {

	@Test
	void lifeCycle() throws Exception {
		EclipseHost.start(null);
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		assertEquals(Activator.PLUGIN_ID, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertNotNull(Activator.getDefault());
		assertEquals(bundle.getBundleContext(), Activator.getContext());

		bundle.stop();
		// Stopping must clear the static context, and starting again must set the new bundle
		// context.
		assertNull(Activator.getContext());
		bundle.start();
		assertEquals(bundle.getBundleContext(), Activator.getContext());
	}
}
