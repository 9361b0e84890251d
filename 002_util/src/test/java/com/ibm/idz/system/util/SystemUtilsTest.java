/*
 * Tests SystemUtils: operating system flags read from os.name, and bundle lookups against the
 * running platform. The os.name tests restore the property after each test.
 */
package com.ibm.idz.system.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.idz.host.EclipseHost;

class SystemUtilsTest {

	private final String osName = System.getProperty("os.name");

	@BeforeAll
	static void startEclipse() throws Exception {
		EclipseHost.start(null);
	}

	@AfterEach
	void restoreOsName() {
		System.setProperty("os.name", osName);
	}

	private static String detectedSystems(String osName) {
		System.setProperty("os.name", osName);
		// Concatenates every flag that fired in a fixed order, so an assertion shows whether
		// exactly one matched.
		return (SystemUtils.isWindows() ? "win " : "") + (SystemUtils.isMac() ? "mac " : "") + (SystemUtils.isZos() ? "zos " : "")
				+ (SystemUtils.isAix() ? "aix " : "") + (SystemUtils.isLinux() ? "linux " : "");
	}

	@Test
	void operatingSystemFromOsName() {
		assertEquals("win ", detectedSystems("Windows 10"));
		assertEquals("mac ", detectedSystems("Mac OS X"));
		assertEquals("zos ", detectedSystems("z/OS"));
		assertEquals("aix ", detectedSystems("AIX"));
		assertEquals("linux ", detectedSystems("Linux"));
		// An OS outside the five known ones sets no flag at all.
		assertEquals("", detectedSystems("SunOS"));
	}

	@Test
	void platformHasBundle() {
		assertTrue(SystemUtils.platformHasBundle("org.eclipse.core.resources"));
		assertFalse(SystemUtils.platformHasBundle("no.such.bundle"));
		// A null name gives false rather than throwing.
		assertFalse(SystemUtils.platformHasBundle(null));
	}

	@Test
	void bundleNameMatchesPartOfTheInstalledBundlesLowerCaseText() {
		assertTrue(SystemUtils.doesBundleNameExist("core.resources"));
		// The match is case-sensitive on a substring, so the same text in mixed case fails.
		assertFalse(SystemUtils.doesBundleNameExist("Core.Resources"));
		assertFalse(SystemUtils.doesBundleNameExist(null));
	}

	@Test
	void isThereABundleMatchesAPrefixInAnyCase() {
		// This lookup is a case-insensitive prefix match, so an upper-case prefix succeeds but an
		// inner fragment fails.
		assertTrue(SystemUtils.isThereABundle(SystemUtils.class, "ORG.ECLIPSE.CORE.RES"));
		assertFalse(SystemUtils.isThereABundle(SystemUtils.class, "resources"));
		// A null class gives false.
		assertFalse(SystemUtils.isThereABundle(null, "org"));
	}
}
