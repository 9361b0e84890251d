/*
 * Tests record-length mappings from glob pattern to length at three levels: a project persistent
 * property, the project preference file and the workspace instance preference. It also tests their
 * tab-separated text form and the per-file override flag at workspace and project scope.
 * Workspace-scope values persist in the shared runtime, so they are reset after each test.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ibm.idz.system.utils2.teamremote.LreclMappingUtils;
import com.ibm.idz.system.utils2.teamremote.TeamPreferenceFileUtils;

class PreferencesTest {

	@AfterEach
	void resetWorkspacePreferences() {
		// Restoring the default mapping and the false flag keeps each test's workspace state
		// independent of which tests ran before it.
		LreclMappingUtils.setLreclMappingPreference(LreclMappingUtils.getDefaultLreclMapping());
		TeamPreferenceFileUtils.setAllowOverridesForFiles(false);
	}

	@Test
	void recordLengthMappings() throws Exception {
		IProject project = TestProjects.project("lrecl", null);
		IFile jcl = TestProjects.file(project, "jcl/RUN.jcl", "//RUN JOB\n");
		IFile asm = TestProjects.file(project, "asm/PGM.asm", "PGM CSECT\n");
		IFile other = TestProjects.file(project, "notes.txt", "");
		// No project mapping exists yet, so the 80 comes from the workspace mapping.
		assertEquals(80, LreclMappingUtils.getFileMappedRecordLength(other));

		// With the TreeMap the entries iterate as * and then *.jcl; RUN.jcl matches both and gets
		// 72.
		LreclMappingUtils.setProjectLreclMappingPersistentProperty(project, new TreeMap<>(Map.of("*", 80, "*.jcl", 72)));
		assertEquals(Map.of("*", 80, "*.jcl", 72), LreclMappingUtils.getProjectLreclMappingPersistentProperty(project));
		assertEquals(72, LreclMappingUtils.getFileMappedRecordLength(jcl));
		assertEquals(80, LreclMappingUtils.getProjectFileMappedRecordLength(asm));

		// Replacing the map drops *, so the asm file no longer matches any project property entry.
		LreclMappingUtils.setProjectLreclMappingPersistentProperty(project, Map.of("*.jcl", 72));
		assertNull(LreclMappingUtils.getProjectFileMappedRecordLength(asm));
		// The project preference is written under LRECL_MAPPING in the project's .settings prefs
		// file, and it answers for asm/PGM.asm.
		LreclMappingUtils.setLreclMappingProjectPreference(project, Map.of("asm/*", 133));
		assertEquals(Map.of("asm/*", 133), LreclMappingUtils.getLreclMappingProjectPreference(project));
		assertEquals(133, LreclMappingUtils.getFileMappedRecordLength(asm));
		assertTrue(Files.readString(project.getLocation().append(".settings/com.ibm.ftt.team.integration.prefs").toFile().toPath()).contains("LRECL_MAPPING"));

		LreclMappingUtils.setLreclMappingPreference(Map.of("*.txt", 255));
		assertEquals(Map.of("*.txt", 255), LreclMappingUtils.getLreclMappingPreference());
		assertEquals(255, LreclMappingUtils.getPreferenceFileMappedRecordLength(other));
		assertNull(LreclMappingUtils.getPreferenceFileMappedRecordLength(jcl));
		// This project has its own mappings and none of them matches notes.txt, so the workspace
		// *.txt entry is not consulted. A fresh project with no mappings falls through to it.
		assertNull(LreclMappingUtils.getFileMappedRecordLength(other));
		assertEquals(255, LreclMappingUtils.getFileMappedRecordLength(TestProjects.file(TestProjects.project("lreclOther", null), "notes.txt", "")));
		assertEquals("LRECL_MAPPING", Platform.getPreferencesService().getRootNode().node("instance/com.ibm.ftt.team.integration").keys()[0]);
		assertNull(LreclMappingUtils.getFileMappedRecordLength(null));
	}

	@Test
	void mappingText() {
		// Each entry is written as the pattern, one space, the length and a tab, in map order.
		assertEquals("* 80\t*.jcl 72\t", LreclMappingUtils.lreclMappingMapToString(new TreeMap<>(Map.of("*.jcl", 72, "*", 80))));
		// Tokens that do not split into a pattern and a number on a single space are dropped: here
		// bad, the double-spaced *.x and *.y z.
		assertEquals(Map.of("*", 80, "*.jcl", 72), LreclMappingUtils.lreclMappingStringToMap("* 80\t*.jcl 72\tbad\t*.x  9\t*.y z\t"));
		assertTrue(LreclMappingUtils.lreclMappingStringToMap(null).isEmpty());
		assertEquals("", LreclMappingUtils.lreclMappingMapToString(null));
	}

	@Test
	void perFileOverridePreference() throws Exception {
		IProject project = TestProjects.project("overrides", null);
		IProject other = TestProjects.project("overridesOther", null);
		assertFalse(TeamPreferenceFileUtils.shouldAllowOverridesForFiles());
		assertFalse(TeamPreferenceFileUtils.shouldAllowOverridesForProject(project));

		TeamPreferenceFileUtils.setAllowOverridesForFiles(true);
		// The project-scope false overrides the workspace true only for that project's files; the
		// other project inherits true.
		TeamPreferenceFileUtils.setAllowOverridesForFiles(project, false);
		assertTrue(TeamPreferenceFileUtils.shouldAllowOverridesForFiles());
		assertFalse(TeamPreferenceFileUtils.shouldAllowOverridesForFile(TestProjects.file(project, "A.cbl", "")));
		assertTrue(TeamPreferenceFileUtils.shouldAllowOverridesForProject(other));
		// A null file gives false.
		assertFalse(TeamPreferenceFileUtils.shouldAllowOverridesForFile(null));
	}
}
