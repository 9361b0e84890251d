/*
 * Tests how team metadata is read for files. EWMTeamFileUtils reads persistent properties under
 * TeamUtil.METADATA_QUALIFIER and honours them only in projects with the zComponent nature.
 * TeamFileUtils combines the team server, .gitattributes through EGit, team persistent properties
 * and defaults. One zComponent project, holding a fully described file and a bare file, is made
 * before all tests; tests that need other projects create their own under distinct names.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.egit.core.project.RepositoryMapping;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.idz.system.utils2.TeamFileUtils.SCM;
import com.ibm.idz.system.utils2.teamremote.TeamPersistentPropertyFileUtils;
import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfo;
import com.ibm.teamz.zide.core.proxy.TeamUtil;

class TeamFileUtilsTest {

	/**
	 * Nature id that makes a project count as EWM related; without it the metadata is ignored.
	 */
	static final String ZCOMPONENT = "com.ibm.teamz.zcomponent.zComponent";
	static final String PROGRAM = "       IDENTIFICATION DIVISION.\n";

	/**
	 * Static, so one folder serves all tests; only the Git test places a project in it.
	 */
	@TempDir
	static Path repository;

	static IProject zProject;
	static IFile teamFile;
	static IFile bareFile;

	@BeforeAll
	static void createProjects() throws Exception {
		zProject = TestProjects.project("zComponent", null, ZCOMPONENT);
		teamFile = TestProjects.file(zProject, "COBOL/PAYROLL.cbl", PROGRAM);
		// teamFile gets all six metadata keys, while bareFile gets none.
		setTeamMetadata(teamFile, TeamUtil.REMOTE_CODEPAGE, "IBM-037");
		setTeamMetadata(teamFile, TeamUtil.LOCAL_CODEPAGE, "UTF-8");
		setTeamMetadata(teamFile, TeamUtil.MVS_CODEPAGE, "IBM-1140");
		setTeamMetadata(teamFile, TeamUtil.TRANSFER_MODE, "binary");
		setTeamMetadata(teamFile, TeamUtil.READONLY, "true");
		setTeamMetadata(teamFile, TeamUtil.LRECL, "120");
		bareFile = TestProjects.file(zProject, "COBOL/BARE.cbl", PROGRAM);
	}

	/**
	 * Stores under the qualifier that the EWM readers look up.
	 */
	static void setTeamMetadata(IFile file, String key, String value) throws Exception {
		file.setPersistentProperty(new QualifiedName(TeamUtil.METADATA_QUALIFIER, key), value);
	}

	@Test
	void teamServerMetadataOfAFile() {
		assertTrue(EWMTeamFileUtils.isEWMInstalled());
		assertTrue(EWMTeamFileUtils.hasEWMNature(teamFile));
		assertTrue(EWMTeamFileUtils.isProjectEWMRelated(zProject));
		assertEquals("IBM-037", EWMTeamFileUtils.getUserRemoteEncoding(teamFile));
		assertEquals("UTF-8", EWMTeamFileUtils.getUserLocalEncoding(teamFile));
		assertEquals("IBM-1140", EWMTeamFileUtils.getUserFileEncoding(teamFile));
		assertEquals("binary", EWMTeamFileUtils.getUserFileTransferMode(teamFile));
		// The content type follows the binary transfer mode.
		assertEquals("binary", EWMTeamFileUtils.getFileContentType(teamFile));
		assertEquals(Boolean.TRUE, EWMTeamFileUtils.getUserFileReadOnly(teamFile));
		assertEquals(120, EWMTeamFileUtils.getLreclTeamMetadataPropertyValue(teamFile));
		// The metadata map holds only the MVS code page, the read-only flag and the record length,
		// under the keys shown. The user properties map holds the two code pages and the transfer
		// mode.
		assertEquals(Map.of("mvsCodePage", "IBM-1140", "teamz.enterprise.readonly", "true", "lrecl", "120"), EWMTeamFileUtils.getUserFileMetaData(teamFile));
		assertEquals(Map.of("local.codepage", "UTF-8", "remote.codepage", "IBM-037", "transfer.mode", "binary"), EWMTeamFileUtils.getUserPropertiesAsStringMap(teamFile));
		assertTrue(EWMTeamFileUtils.isBinaryTransfer(teamFile));
		// The 120 comes from the LRECL metadata.
		assertEquals(120, EWMTeamFileUtils.getRecordLength(teamFile));
	}

	@Test
	void fileWithoutMetadataOrOutsideAZComponent() throws Exception {
		assertNull(EWMTeamFileUtils.getUserRemoteEncoding(bareFile));
		assertNull(EWMTeamFileUtils.getUserFileReadOnly(bareFile));
		assertNull(EWMTeamFileUtils.getUserFileMetaData(bareFile));
		assertNull(EWMTeamFileUtils.getLreclTeamMetadataPropertyValue(bareFile));
		// With no LRECL metadata, the record length falls back to 80.
		assertEquals(80, EWMTeamFileUtils.getRecordLength(bareFile));

		IFile plain = TestProjects.file(TestProjects.project("noNature", null), "A.cbl", PROGRAM);
		setTeamMetadata(plain, TeamUtil.REMOTE_CODEPAGE, "IBM-037");
		// The metadata is present but ignored because the project lacks the zComponent nature.
		assertFalse(EWMTeamFileUtils.hasEWMNature(plain));
		assertNull(EWMTeamFileUtils.getUserRemoteEncoding(plain));
		assertFalse(EWMTeamFileUtils.hasEWMNature((IFile) null));
		assertNull(EWMTeamFileUtils.getUserRemoteEncoding(null));
	}

	@Test
	void teamAnswersForATeamServerFile() throws Exception {
		// Both providers are installed in this runtime.
		assertEquals(EnumSet.of(SCM.EGIT, SCM.EWMZ), TeamFileUtils.availableSCMs());
		assertEquals("IBM-037", TeamFileUtils.getRemoteEncoding(teamFile));
		assertEquals("UTF-8", TeamFileUtils.getLocalEncoding(teamFile));
		assertTrue(TeamFileUtils.isBinaryTransfer(teamFile));
		assertEquals(120, TeamFileUtils.getRecordLength(teamFile));
		// A null order uses the default, which puts the team server first.
		assertEquals("IBM-037", TeamFileUtils.getSCMRemoteEncoding(teamFile, null));
		assertEquals("IBM-037", TeamFileUtils.getTeamEncoding(teamFile));

		ITeamRemoteFileInfo info = TeamFileUtils.getTeamRemoteFileInfo(teamFile);
		assertEquals("IBM-037", info.getRemoteEncoding());
		assertTrue(info.isBinaryForFileTransfer());
		assertEquals(120, info.getRecordLength());

		// without a remote code page the team server's MVS code page is its encoding
		IFile mvsOnly = TestProjects.file(zProject, "COBOL/MVS.cbl", PROGRAM);
		setTeamMetadata(mvsOnly, TeamUtil.MVS_CODEPAGE, "IBM-1140");
		assertEquals("IBM-1140", TeamFileUtils.getEWMIntegrationRemoteEncoding(mvsOnly));
		assertEquals("IBM-1140", TeamFileUtils.getSCMRemoteEncoding(mvsOnly, null));
	}

	@Test
	void fileOfNoProviderFallsBackToTheTeamPersistentPropertiesThenTheDefaults() throws Exception {
		// The project has no nature and no Git mapping, so no provider answers.
		IFile file = TestProjects.file(TestProjects.project("persisted", null), "A.cbl", PROGRAM);
		assertNull(TeamFileUtils.getRemoteEncoding(file));
		assertFalse(TeamFileUtils.isBinaryTransfer(file));
		assertNull(TeamFileUtils.getContentType(file));
		assertEquals(80, TeamFileUtils.getRecordLength(file));
		assertNull(TeamFileUtils.getSCMRemoteEncoding(file, null));
		// The system property replaces the 80 default. Clearing it in finally keeps the other
		// tests at 80.
		System.setProperty("default.remote.recordLength", "133");
		try {
			assertEquals(133, TeamFileUtils.getRecordLength(file));
		} finally {
			System.clearProperty("default.remote.recordLength");
		}

		// With no provider, the values stored through TeamPersistentPropertyFileUtils become the
		// answers.
		TeamPersistentPropertyFileUtils.setRemoteEncodingToTeamPersistentProperty(file, "IBM-1047");
		TeamPersistentPropertyFileUtils.setIsBinaryToTeamPersistentProperty(file, true);
		TeamPersistentPropertyFileUtils.setRecordLengthToTeamPersistentProperty(file, 256);
		assertEquals("IBM-1047", TeamFileUtils.getRemoteEncoding(file));
		assertTrue(TeamFileUtils.isBinaryTransfer(file));
		assertEquals("binary", TeamFileUtils.getContentType(file));
		assertEquals(256, TeamFileUtils.getRecordLength(file));
		assertEquals(256, TeamFileUtils.getTeamRemoteFileInfo(file).getRecordLength());

		// a persisted binary flag also counts for a team server file that the team server calls text
		IFile textFile = TestProjects.file(zProject, "COBOL/TEXT.cbl", PROGRAM);
		setTeamMetadata(textFile, TeamUtil.TRANSFER_MODE, "text");
		assertFalse(TeamFileUtils.isBinaryTransfer(textFile));
		TeamPersistentPropertyFileUtils.setIsBinaryToTeamPersistentProperty(textFile, true);
		// With false, the team server's text mode decides; the one-argument form also counts the
		// persisted flag.
		assertFalse(TeamFileUtils.isBinaryTransfer(textFile, false));
		assertTrue(TeamFileUtils.isBinaryTransfer(textFile));
		assertNull(TeamFileUtils.getRemoteEncoding(null));
	}

	@Test
	void teamServerComesBeforeGitAndAnOrderDecidesADisagreement() throws Exception {
		// The .git folder is made before the project is created at the same location and shared
		// through EGit.
		Files.createDirectory(repository.resolve(".git"));
		IProject both = TestProjects.project("gitAndZComponent", repository, ZCOMPONENT);
		TestProjects.file(both, ".gitattributes", "*.cbl zos-working-tree-encoding=IBM-1047\n");
		IFile file = TestProjects.file(both, "A.cbl", PROGRAM);
		IFile gitOnly = TestProjects.file(both, "B.cbl", PROGRAM);
		RepositoryMapping.share(both);
		// Only A.cbl gets team metadata; B.cbl relies on .gitattributes alone.
		setTeamMetadata(file, TeamUtil.REMOTE_CODEPAGE, "IBM-037");

		// Both the default order and an explicit EWMZ-then-EGIT order pick the team server's
		// IBM-037.
		assertEquals("IBM-037", TeamFileUtils.getRemoteEncoding(file));
		assertEquals("IBM-037", TeamFileUtils.getSCMRemoteEncoding(file, null));
		assertEquals("IBM-037", TeamFileUtils.getSCMRemoteEncoding(file, new SCM[] { SCM.EWMZ, SCM.EGIT }));
		// Limiting the order to EGIT returns the .gitattributes value even though team metadata
		// exists.
		assertEquals("IBM-1047", TeamFileUtils.getSCMRemoteEncoding(file, new SCM[] { SCM.EGIT }));
		// Without team metadata, the default order falls through to Git.
		assertEquals("IBM-1047", TeamFileUtils.getSCMRemoteEncoding(gitOnly, null));
		// This call reads only .gitattributes and ignores the team server.
		assertEquals("IBM-1047", TeamFileUtils.getEgitGitAttributesRemoteEncoding(file));
	}
}
