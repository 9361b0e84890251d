/*
 * Tests the Git attribute helpers, the EGit file utilities, TeamFileUtils and the file information
 * report against one project. That project sits at the root of a temporary Git work tree and holds
 * a root .gitattributes and a subfolder .gitattributes. The subfolder file overrides the encoding
 * for *.cbl and marks *.bin binary, while the root one also supplies git-encoding. A second
 * project outside Git checks that every lookup gives null, false or empty there.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.egit.core.project.RepositoryMapping;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.idz.system.utils2.git.CascadedGitattributesUtils;
import com.ibm.idz.system.utils2.git.GitAttributesUtils;
import com.ibm.idz.system.utils2.git.ProjectGitattributesUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.git.gitattributes.internal.GitattributesFile;
import com.ibm.idz.system.utils2.internal.flatmap.FileInformationFlatMap;
import com.ibm.idz.system.utils2.internal.flatmap.InformationFlatMap;
import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfo;

/** A project at the root of a Git work tree, shared with Git, with a .gitattributes there and one in a subfolder. */
class GitProjectTest {

	@TempDir
	static Path repository;

	static IProject project;
	static IFile rootAttributes;
	static IFile subAttributes;
	static IFile program;
	static IFile binary;
	static IFile rootProgram;
	static IFile hidden;
	static IFile plain;

	@BeforeAll
	static void shareProjectWithGit() throws Exception {
		// The .git folder must exist before the project is shared; the repository path assertions
		// expect exactly this folder.
		Files.createDirectory(repository.resolve(".git"));
		project = TestProjects.project("gitProject", repository);
		rootAttributes = TestProjects.file(project, ".gitattributes", "*.cbl zos-working-tree-encoding=IBM-1047 git-encoding=utf-8\n");
		subAttributes = TestProjects.file(project, "sub/.gitattributes", "*.cbl zos-working-tree-encoding=IBM-037\n*.bin binary\n");
		program = TestProjects.file(project, "sub/A.cbl", "       IDENTIFICATION DIVISION.\n");
		binary = TestProjects.file(project, "sub/B.bin", "bytes");
		rootProgram = TestProjects.file(project, "C.cbl", "       IDENTIFICATION DIVISION.\n");
		hidden = TestProjects.file(project, ".hidden/D.cbl", "       IDENTIFICATION DIVISION.\n");
		// Shared only after all files exist, so the mapping covers them.
		RepositoryMapping.share(project);
		plain = TestProjects.file(TestProjects.project("notGit", null), "A.cbl", "       IDENTIFICATION DIVISION.\n");
	}

	@Test
	void gitAttributesOfAWorkspaceFile() throws Exception {
		// The list runs from the nearest attributes file to the root one.
		assertEquals(List.of(subAttributes, rootAttributes), CascadedGitattributesUtils.getRelevantGitattributesIFileList(program));
		assertEquals(List.of(rootAttributes), CascadedGitattributesUtils.getRelevantGitattributesIFileList(rootProgram));
		assertTrue(CascadedGitattributesUtils.isRelevantGitattributesToIResource(rootAttributes, program));
		// An attributes file in a subfolder does not apply to a file above it.
		assertFalse(CascadedGitattributesUtils.isRelevantGitattributesToIResource(subAttributes, rootProgram));

		Map<String, IGitAttribute> attributes = CascadedGitattributesUtils.getAttributesForFile(program);
		assertEquals("IBM-037", attributes.get("zos-working-tree-encoding").getValue());
		// Cascading lets the nearer file win for the encoding, while the root file still supplies
		// git-encoding.
		assertEquals("utf-8", attributes.get("git-encoding").getValue());
		assertEquals("IBM-1047", CascadedGitattributesUtils.getAttributesForFile(rootProgram).get("zos-working-tree-encoding").getValue());

		assertEquals(subAttributes.getLocation().toFile(), ProjectGitattributesUtils.getProjectGitattributes(program));
		assertEquals(rootAttributes.getLocation().toFile(), ProjectGitattributesUtils.getProjectGitattributes(rootProgram));
		// The name is relative to the project here, but relative to the attributes file's folder
		// in the next call.
		assertEquals("sub/A.cbl", ProjectGitattributesUtils.getAdjustedNameForMatchingProjectGitattributesFile(program));
		assertEquals("A.cbl", GitAttributesUtils.getAdjustedNameForMatchingGitAttributesFile(program, subAttributes));
		// Unlike the cascaded lookup, this map gives the root file's encoding for the same file.
		assertEquals("IBM-1047", GitAttributesUtils.getGitAttributeMapForFile(program).get("zos-working-tree-encoding").getValue());
		assertTrue(GitAttributesUtils.affectedByGitAttributesFile(program, subAttributes, GitAttributesUtils.getGitattributesFile(subAttributes)));
		assertEquals("utf-8", GitAttributesUtils.getValueInGitAttributes(program, rootAttributes.getLocation().toFile(), "git-encoding"));
		// The subfolder file has two patterns, so it yields two entries.
		assertEquals(2, GitattributesFile.processGitAttributesFromFile(subAttributes).getSize());
	}

	@Test
	void gitProjectInformation() throws Exception {
		assertTrue(EGitTeamFileUtils.isEGitInstalled());
		assertTrue(EGitTeamFileUtils.isGitProject(program));
		assertTrue(EGitTeamFileUtils.getGitProjects().contains(project));
		assertEquals(IPath.fromOSString(repository.resolve(".git").toString()), EGitTeamFileUtils.getGitRepositoryPath(program));

		assertEquals("IBM-037", EGitTeamFileUtils.getZosWorkingTreeEncoding(program));
		assertEquals("IBM-037", EGitTeamFileUtils.getRemoteEncoding(program));
		assertEquals("utf-8", EGitTeamFileUtils.getGitEncoding(program));
		// The remote encoding comes from zos-working-tree-encoding and the local encoding from
		// git-encoding.
		assertEquals("utf-8", EGitTeamFileUtils.getLocalEncoding(program));
		assertTrue(EGitTeamFileUtils.getIsBinaryContentType(binary));
		assertFalse(EGitTeamFileUtils.getIsBinaryContentType(program));
		assertTrue(EGitTeamFileUtils.isBinaryTransfer(binary));
		assertEquals("binary", EGitTeamFileUtils.getContentType(binary));

		File rootFile = rootAttributes.getLocation().toFile();
		IPath gitDir = EGitTeamFileUtils.getGitRepositoryPath(program);
		assertEquals("IBM-1047", EGitTeamFileUtils.getLineSectionFromGitattributes(program, rootFile, gitDir, "zos-working-tree-encoding="));
		// The prefix must match a whole attribute, so a key that is only the tail of another
		// attribute finds nothing.
		assertNull(EGitTeamFileUtils.getLineSectionFromGitattributes(program, rootFile, gitDir, "working-tree-encoding="));
		// The file sits outside the project, and its folder-qualified pattern matches paths
		// relative to the repository, so it hits sub/A.cbl but not C.cbl.
		File folderPatterns = Files.writeString(repository.resolve("folders.gitattributes"), "sub/*.cbl zos-working-tree-encoding=IBM-500\n").toFile();
		assertEquals("IBM-500", EGitTeamFileUtils.getLineSectionFromGitattributes(program, folderPatterns, gitDir, "zos-working-tree-encoding="));
		assertNull(EGitTeamFileUtils.getLineSectionFromGitattributes(rootProgram, folderPatterns, gitDir, "zos-working-tree-encoding="));
		assertEquals("IBM-500", GitAttributesUtils.getValueInGitAttributes(program, folderPatterns, "zos-working-tree-encoding"));

		assertTrue(EGitTeamFileUtils.validGitControlledFile(program));
		assertFalse(EGitTeamFileUtils.validGitControlledFile(hidden));
		// Files under a hidden folder and the .gitattributes files themselves are not counted as
		// Git-controlled files.
		assertFalse(EGitTeamFileUtils.validGitControlledFile(subAttributes));
	}

	@Test
	void fileOutsideGitGetsNothingFromGit() {
		assertFalse(EGitTeamFileUtils.isGitProject(plain));
		// A null file gives false or null, as a file outside Git does.
		assertFalse(EGitTeamFileUtils.isGitProject((IFile) null));
		assertNull(EGitTeamFileUtils.getGitRepositoryPath(plain));
		assertNull(EGitTeamFileUtils.getGitRepositoryPath((IFile) null));
		assertNull(EGitTeamFileUtils.getZosWorkingTreeEncoding(plain));
		assertNull(EGitTeamFileUtils.getIsBinaryContentType(plain));
		assertNull(EGitTeamFileUtils.getRemoteEncoding(plain));
		assertTrue(CascadedGitattributesUtils.getAttributesForFile(plain).isEmpty());
		assertNull(ProjectGitattributesUtils.getProjectGitattributes(plain));
		assertFalse(EGitTeamFileUtils.validGitControlledFile(plain));
	}

	@Test
	void teamAnswersForAGitFile() {
		assertTrue(TeamFileUtils.availableSCMs().contains(TeamFileUtils.SCM.EGIT));
		assertEquals("IBM-037", TeamFileUtils.getRemoteEncoding(program));
		assertEquals("IBM-1047", TeamFileUtils.getRemoteEncoding(rootProgram));
		assertEquals("utf-8", TeamFileUtils.getLocalEncoding(program));
		assertTrue(TeamFileUtils.isBinaryTransfer(binary));
		assertFalse(TeamFileUtils.isBinaryTransfer(program));
		assertEquals("text", TeamFileUtils.getContentType(program));
		// The one-argument form gives 80, while passing false gives -1.
		assertEquals(80, TeamFileUtils.getRecordLength(program));
		assertEquals(-1, TeamFileUtils.getRecordLength(program, false));

		// The info object bundles the same encodings and binary flag that the separate calls
		// return.
		ITeamRemoteFileInfo info = TeamFileUtils.getTeamRemoteFileInfo(program);
		assertEquals("IBM-037", info.getRemoteEncoding());
		assertEquals("utf-8", info.getLocalEncoding());
		assertFalse(info.isBinaryForFileTransfer());
		assertTrue(TeamFileUtils.getTeamRemoteFileInfo(binary).isBinaryForFileTransfer());
	}

	@Test
	void informationReportOfAFile() {
		String report = InformationFlatMap.printInformation(FileInformationFlatMap.flatMapFullIFileInformation(program, null)).toString();
		// Each report line has the form "*Section:key = value", and the report opens with a
		// newline and the file's charset.
		assertTrue(report.startsWith(InformationFlatMap.NEWLINE + "*File:charSet = UTF-8"), report);
		assertTrue(report.contains("*File Resource:fullPath = /gitProject/sub/A.cbl"));
		assertTrue(report.contains("*Container Resource:name = sub"));
		assertTrue(report.contains("*Project Resource Persistent Properties:org.eclipse.team.core#repository = org.eclipse.egit.core.GitProvider"));
		assertTrue(report.contains("*Workspace Root Resource:fullPath = /"));
		// The attribute files are listed nearest first, joined by semicolons.
		assertTrue(report.contains("*Egit gitAttribute:gitAttributes files = sub/.gitattributes;.gitattributes"));
		// The reported value carries the whole attribute text, key included.
		assertTrue(report.contains("*Egit gitAttribute:zos-working-tree-encoding = zos-working-tree-encoding=IBM-037"));
		assertTrue(report.contains("*EWM Usage:installed = true"));
		assertTrue(report.contains("*EWM Usage:controls file = false"));
		assertTrue(report.contains("*FileUtils Encoding:EGitTeamFileUtils.getZosWorkingTreeEncoding(file) = IBM-037"));
		assertTrue(report.contains("*FileUtils Encoding:ProjectFileUtils.getFileImplicitCharsetEncoding(file) = UTF-8"));
		// A null file yields an empty report.
		assertEquals(0, InformationFlatMap.printInformation(FileInformationFlatMap.flatMapFullIFileInformation(null, null)).length());
	}
}
