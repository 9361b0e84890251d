/*
 * Tests how ProductUtils detects installed products and their capabilities from bundle symbolic
 * names. Each test installs an empty bundle under a product name into the running platform and
 * asserts the detections. It uninstalls the bundle in a finally block so other tests start without
 * it.
 */
package com.ibm.idz.system.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.ibm.idz.host.EclipseHost;

class ProductUtilsTest {

	@BeforeAll
	static void startEclipse() throws Exception {
		// Starts the platform once for the class, before any bundle is installed.
		EclipseHost.start(null);
	}

	/** Installs and starts an empty bundle with the given symbolic name. */
	private static Bundle installProduct(String symbolicName) throws Exception {
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Bundle-ManifestVersion", "2");
		attributes.putValue("Bundle-SymbolicName", symbolicName);
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		// Closing the stream at once yields a jar that holds only the manifest, which is all a
		// bundle needs to resolve.
		new JarOutputStream(jar, manifest).close();
		// The symbolic name doubles as the install location, so each product name can be installed
		// once at a time.
		Bundle bundle = EclipseHost.start(null).installBundle(symbolicName, new ByteArrayInputStream(jar.toByteArray()));
		bundle.start();
		return bundle;
	}

	@Test
	void idzProductGivesBothCapabilities() throws Exception {
		// Holds only if the platform ships no product bundle of its own.
		assertFalse(ProductUtils.containsIDzProduct());
		assertFalse(ProductUtils.haveRefactoringCapability());
		Bundle product = installProduct("com.ibm.developer.for.zos.product");
		try {
			assertTrue(ProductUtils.containsIDzProduct());
			assertTrue(ProductUtils.haveRefactoringCapability());
			assertTrue(ProductUtils.haveProgramControlFlowCapability());
		} finally {
			product.uninstall();
		}
		// Detection must reflect the current bundles, not a cached answer, or this assertion fails
		// after the uninstall.
		assertFalse(ProductUtils.containsIDzProduct());
	}

	@Test
	void wd4eGivesControlFlowButNotRefactoring() throws Exception {
		Bundle product = installProduct("com.ibm.wd4e.product");
		try {
			assertTrue(ProductUtils.containsWD4EProduct());
			assertTrue(ProductUtils.haveProgramControlFlowCapability());
			assertFalse(ProductUtils.haveRefactoringCapability());
		} finally {
			product.uninstall();
		}
	}

	@Test
	void anyListedRadVersionCountsAsRad() throws Exception {
		assertFalse(ProductUtils.containsRADProduct());
		// A versioned symbolic name is enough for the product to count.
		Bundle product = installProduct("com.ibm.rational.rad.product.v97");
		try {
			assertTrue(ProductUtils.containsRADProduct());
			// This product alone does not grant control-flow capability, unlike the other two
			// products tested.
			assertFalse(ProductUtils.haveProgramControlFlowCapability());
		} finally {
			product.uninstall();
		}
	}
}
