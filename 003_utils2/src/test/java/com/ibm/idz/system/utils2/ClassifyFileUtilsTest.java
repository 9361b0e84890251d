/*
 * Tests ClassifyFileUtils, which scans source text to get a language, file type, extension,
 * embedded CICS/SQL/DLI/MQ usage and COPY/INCLUDE dependencies. The text comes from a workspace
 * file, a URI or an in-memory document. The resulting IClassificationMetadata also builds
 * dependency JSON, a checksum and resolved dependency locations, and the scan results can be
 * stored on the file as persistent properties. Every test shares one project created before them.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;

import com.ibm.idz.system.utils2.ClassifyFileUtils.FileTypes;
import com.ibm.idz.system.utils2.ClassifyFileUtils.Languages;
import com.ibm.idz.system.utils2.teamremote.TeamPersistentPropertyFileUtils;

class ClassifyFileUtilsTest {

	/**
	 * Has two live COPY statements, one COPY inside a comment line, and one CICS and one SQL
	 * block, so each detector has something to find or skip.
	 */
	static final String PROGRAM = "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. PAYROLL.\n"
			+ "       DATA DIVISION.\n       WORKING-STORAGE SECTION.\n           COPY EMPREC.\n           COPY DEPTREC.\n"
			+ "      * COPY INCOMMENT.\n       PROCEDURE DIVISION.\n           EXEC CICS RECEIVE INTO(WS-IN) END-EXEC.\n"
			+ "           EXEC SQL SELECT NAME INTO :N FROM EMP END-EXEC.\n           GOBACK.\n";
	static final String COPYBOOK = "       01  EMP-RECORD.\n           05 EMP-ID      PIC X(8).\n";

	static IProject project;

	@BeforeAll
	static void createProject() throws Exception {
		project = TestProjects.project("classify", null);
	}

	@Test
	void classificationMetadataOfAWorkspaceFile() throws Exception {
		IFile file = TestProjects.file(project, "src/PAYROLL.cbl", PROGRAM);
		IClassificationMetadata metadata = ClassifyFileUtils.createClassificationMetadata(file);

		assertEquals(Languages.COB, metadata.getLanguage());
		assertEquals(FileTypes.MAIN, metadata.getFileType());
		assertEquals("cbl", metadata.getExtensionValue());
		assertTrue(metadata.isCICS());
		assertTrue(metadata.isSQL());
		assertFalse(metadata.isDLI());
		assertFalse(metadata.isMQ());
		assertEquals("PAYROLL", metadata.getMemberName());
		// The commented COPY is left out, and the dependencies keep the order in which they
		// appear.
		assertEquals(List.of("EMPREC", "DEPTREC"), metadata.getDependenciesAsList());
		// Strict parsing proves the JSON is well formed, not merely that it contains the expected
		// text.
		Map<?, ?> json = new GsonBuilder().setStrictness(Strictness.STRICT).create().fromJson(metadata.dependencyJSON(), Map.class);
		assertEquals("PAYROLL.cbl", json.get("fileName"));
		assertEquals(List.of("EMPREC", "DEPTREC"), json.get("dependencies"));
		byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(PROGRAM.getBytes(StandardCharsets.UTF_8));
		// The checksum is the lowercase hex SHA-256 of the UTF-8 bytes.
		assertEquals(HexFormat.of().formatHex(sha256), metadata.getFileChecksum());

		metadata.resolveDependency("EMPREC", "copy/EMPREC.cpy");
		// A name absent from the scanned dependencies is ignored, so only EMPREC appears in the
		// resolved strings.
		metadata.resolveDependency("UNDECLARED", "copy/UNDECLARED.cpy");
		assertEquals("EMPREC", metadata.getResolvedDependenciesAsString());
		assertEquals("copy/EMPREC.cpy", metadata.getResolvedDependenciesLocationsAsString());
		// Pins the exact spacing of the JSON tail, so formatting changes break this test.
		assertTrue(metadata.resolvedDependenciesJSON().endsWith("\"dependencies\" : [\"copy/EMPREC.cpy\"]}"), metadata.resolvedDependenciesJSON());
		// Resolving the same name again replaces the location, and the backslash must be escaped
		// so strict parsing returns it unchanged.
		metadata.resolveDependency("EMPREC", "copy\\EMPREC.cpy");
		Map<?, ?> resolved = new GsonBuilder().setStrictness(Strictness.STRICT).create().fromJson(metadata.resolvedDependenciesJSON(), Map.class);
		assertEquals(List.of("copy\\EMPREC.cpy"), resolved.get("dependencies"));
		metadata.resolveDependency("EMPREC", null);
		// A null location drops the entry, which leaves an empty string.
		assertEquals("", metadata.getResolvedDependenciesLocationsAsString());
	}

	@Test
	void copybookPliProgramAndEmptyFile() throws Exception {
		IClassificationMetadata copybook = ClassifyFileUtils.createClassificationMetadata(TestProjects.file(project, "EMPREC.cpy", COPYBOOK));
		// Record definitions with no divisions are classified as a COBOL include.
		assertEquals(List.of(Languages.COB, FileTypes.INCL, "cpy"), List.of(copybook.getLanguage(), copybook.getFileType(), copybook.getExtensionValue()));

		IFile pliFile = TestProjects.file(project, "HELLO.pli", " HELLO: PROC OPTIONS(MAIN);\n   %INCLUDE DECLS;\n   EXEC SQL INCLUDE SQLCA;\n END HELLO;\n");
		IClassificationMetadata pli = ClassifyFileUtils.createClassificationMetadata(pliFile);
		assertEquals(List.of(Languages.PLI, FileTypes.MAIN, "pli"), List.of(pli.getLanguage(), pli.getFileType(), pli.getExtensionValue()));
		// Both %INCLUDE and EXEC SQL INCLUDE count as dependencies, in the order they appear.
		assertEquals(List.of("DECLS", "SQLCA"), pli.getDependenciesAsList());
		assertTrue(pli.isSQL());

		IClassificationMetadata empty = ClassifyFileUtils.createClassificationMetadata(TestProjects.file(project, "EMPTY.txt", ""));
		// Empty content gives UNKN for language, type and extension alike.
		assertEquals(List.of(Languages.UNKN, FileTypes.UNKN, "UNKN"), List.of(empty.getLanguage(), empty.getFileType(), empty.getExtensionValue()));
	}

	@Test
	void binaryTransferredFileIsScannedInItsRemoteEncoding() throws Exception {
		IFile file = TestProjects.file(project, "ebcdic/PAYROLL.cbl", PROGRAM.getBytes(Charset.forName("IBM-1047")));
		// The EBCDIC bytes are unreadable in the file's default encoding, so only the call that
		// names the code page finds COBOL.
		assertEquals(Languages.UNKN, ClassifyFileUtils.createClassificationMetadata(file).getLanguage());
		assertEquals(Languages.COB, ClassifyFileUtils.createClassificationMetadata(file, "IBM-1047").getLanguage());

		TeamPersistentPropertyFileUtils.setIsBinaryToTeamPersistentProperty(file, true);
		TeamPersistentPropertyFileUtils.setRemoteEncodingToTeamPersistentProperty(file, "IBM-1047");
		assertEquals("IBM-1047", ClassifyFileUtils.getRemoteCodePage(file));
		// Once the team properties mark the file as binary with a remote encoding, the
		// one-argument call scans in that code page without being told.
		assertEquals(Languages.COB, ClassifyFileUtils.createClassificationMetadata(file).getLanguage());
	}

	@Test
	void classificationMetadataOfAUriAndOfADocument() throws Exception {
		IFile file = TestProjects.file(project, "uri/PAYROLL.cbl", PROGRAM);
		String uri = file.getLocationURI().toString();

		IClassificationMetadata fromUri = ClassifyFileUtils.createClassificationMetadata(uri);
		assertEquals(List.of(Languages.COB, FileTypes.MAIN, "cbl"), List.of(fromUri.getLanguage(), fromUri.getFileType(), fromUri.getExtensionValue()));
		assertEquals(List.of("EMPREC", "DEPTREC"), fromUri.getDependenciesAsList());
		// Metadata built from the URI and from the IFile yield the same dependency JSON.
		assertEquals(ClassifyFileUtils.createClassificationMetadata(file).dependencyJSON(), fromUri.dependencyJSON());
		assertEquals(Languages.COB, ClassifyFileUtils.createClassificationMetadata(uri, "ISO-8859-1").getLanguage());

		// A supplied document is scanned in place of the file at the URI, which is why this
		// copybook text gives INCL.
		IClassificationMetadata fromDocument = ClassifyFileUtils.createClassificationMetadata(uri, new Document(COPYBOOK));
		assertEquals(FileTypes.INCL, fromDocument.getFileType());
		assertTrue(fromDocument.getDependenciesAsList().isEmpty());

		// A null document falls back to the file's own content.
		IClassificationMetadata embedded = ClassifyFileUtils.createClassificationMetadataForEmbeddedLanguagesDetection(uri, null);
		assertTrue(embedded.isCICS());
		assertEquals(FileTypes.INCL, ClassifyFileUtils.createClassificationMetadataForEmbeddedLanguagesDetection(uri, new Document(COPYBOOK)).getFileType());
	}

	@Test
	void scanResultsKeptOnTheFile() throws Exception {
		IFile file = TestProjects.file(project, "kept/PAYROLL.cbl", PROGRAM);
		ClassifyFileUtils.setMetadataToIFile(file, null, null);
		// The stored scan results are strings; the test pins these values, with "0" where no DLI
		// was found.
		assertEquals("30", file.getPersistentProperty(ClassifyFileUtils.qKeyCics));
		assertEquals("33", file.getPersistentProperty(ClassifyFileUtils.qKeySql));
		assertEquals("0", file.getPersistentProperty(ClassifyFileUtils.qKeyDli));
		assertEquals("EMPREC,DEPTREC", file.getPersistentProperty(ClassifyFileUtils.qKeyDependencies));

		// Rewrites the file with an MQ call and one copybook to see whether a rescan replaces
		// earlier state.
		TestProjects.file(project, "kept/PAYROLL.cbl", "       IDENTIFICATION DIVISION.\n           CALL 'MQPUT' USING H.\n           COPY MQREC.\n");
		ClassifyFileUtils utils = new ClassifyFileUtils();
		utils.setCICS(true);
		assertEquals("MQREC", utils.generateDependenciesFile(file, null, null));
		// Scanning resets the flags, so the CICS value set beforehand is lost and only MQ is true.
		assertEquals(List.of(false, false, false, true), List.of(utils.isCICS(), utils.isSQL(), utils.isDLI(), utils.isMQ()));
		// An empty entry in the comma list is skipped, and each path is made relative to the base
		// and quoted.
		assertEquals("\"p/A.cpy\", \"q/B.cpy\"", utils.getDependenciesFilesAsJSONString("/w/p/A.cpy,,/w/q/B.cpy", IPath.fromPortableString("/w")));
	}

	@Test
	void extensionOfALanguageAndFileType() {
		assertEquals("cpy", ClassifyFileUtils.getExtension("COB", "INCL"));
		// An empty file type gives COBOL the include extension.
		assertEquals("cpy", ClassifyFileUtils.getExtension("COB", ""));
		assertEquals("bms", ClassifyFileUtils.getExtension("ASM", "MAP"));
		assertEquals("h", ClassifyFileUtils.getExtension("CPP", "INCL"));
		assertEquals("xml", ClassifyFileUtils.getExtension("XML", null));
		// An unknown language, or a known one with an unlisted file type, gives "UNKN".
		assertEquals("UNKN", ClassifyFileUtils.getExtension("EMP?", null));
		assertEquals("UNKN", ClassifyFileUtils.getExtension("TEXT", "MAIN"));
	}

	@Test
	void missingInaccessibleOrNonFileInputsGiveNull() throws Exception {
		assertNull(ClassifyFileUtils.createClassificationMetadata((IFile) null));
		assertNull(ClassifyFileUtils.createClassificationMetadata(project.getFile("missing.cbl")));
		assertNull(ClassifyFileUtils.createClassificationMetadata((String) null));
		assertNull(ClassifyFileUtils.createClassificationMetadata(project.getLocation().append("missing.cbl").toFile().toURI().toString()));
		// A non-file scheme gives null, and so does a relative path in the embedded-language call.
		assertNull(ClassifyFileUtils.createClassificationMetadata("http://example.com/PAYROLL.cbl"));
		assertNull(ClassifyFileUtils.createClassificationMetadataForEmbeddedLanguagesDetection("relative/PAYROLL.cbl", null));
		// With no file, the remote code page defaults to ISO-8859-1.
		assertEquals("ISO-8859-1", ClassifyFileUtils.getRemoteCodePage(null));
		// A missing file gives an empty dependency string, not null.
		assertEquals("", new ClassifyFileUtils().generateDependenciesFile(project.getFile("missing.cbl"), null, null));

		IProject closed = TestProjects.project("classifyClosed", null);
		IFile file = TestProjects.file(closed, "PAYROLL.cbl", PROGRAM);
		closed.close(null);
		assertNull(ClassifyFileUtils.createClassificationMetadata(file));
		// Must return without throwing even though the file's project is closed.
		ClassifyFileUtils.setMetadataToIFile(file, null, null);
	}
}
