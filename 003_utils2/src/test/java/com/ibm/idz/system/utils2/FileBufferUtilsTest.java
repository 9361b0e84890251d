/*
 * Tests FileBufferUtils conversions between IFile, java.io.File, IPath, URI, string paths and
 * IDocument, and its SHA-256 checksums over every input kind. The suite shares one COBOL file in a
 * workspace project. Document lookups work only while the file is connected to the text file
 * buffer manager.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FileBufferUtilsTest {

	static IProject project;
	static IFile file;
	static File location;

	@BeforeAll
	static void createFile() throws Exception {
		project = TestProjects.project("buffers", null);
		file = TestProjects.file(project, "src/A.cbl", "       IDENTIFICATION DIVISION.\n");
		// The file's location on disk, used as the expected java.io.File result.
		location = file.getLocation().toFile();
	}

	@Test
	void conversionsBetweenFilePathUriAndIFile() {
		assertEquals(location, FileBufferUtils.toFile(file));
		assertEquals(location, FileBufferUtils.toFile(location.toURI()));
		assertEquals(file, FileBufferUtils.toIFile(location));
		assertEquals(file, FileBufferUtils.toIFile(location.toURI()));
		assertEquals(file, FileBufferUtils.toIFile(file.getLocation()));
		assertEquals(file, FileBufferUtils.toIFile(location.toURI().toString()));
		assertEquals(file, FileBufferUtils.useWorkspaceToGetIFile(file.getLocation()));
		assertEquals(location.toURI(), FileBufferUtils.pathToUri(FileBufferUtils.pathFromUri(location.toURI())));

		assertNull(FileBufferUtils.toIFile(null));
		// A path outside the workspace maps to no IFile.
		assertNull(FileBufferUtils.toIFile(new File("/outside/the/workspace.cbl")));
		assertEquals(location, FileBufferUtils.toFile(location.getPath()));
		assertEquals(file, FileBufferUtils.toIFile(location.getPath()));
		assertEquals(location, FileBufferUtils.stringToFile(location.getPath()));
		assertEquals(new File("relative/path.cbl"), FileBufferUtils.stringToFile("relative/path.cbl"));
		// Strings that are not URIs are kept as plain paths, including relative and Windows-style
		// ones.
		assertEquals(new File("C:\\dir\\a.cbl"), FileBufferUtils.stringToFile("C:\\dir\\a.cbl"));
		// A URI with a non-file scheme gives null.
		assertNull(FileBufferUtils.fileFromUri(java.net.URI.create("http://example.com/a.cbl")));
	}

	@Test
	void documentOfAConnectedBuffer() throws Exception {
		// Before a buffer is connected there is no document, so the utility must not create one
		// itself.
		assertNull(FileBufferUtils.toIDocument(file));
		ITextFileBufferManager manager = FileBuffers.getTextFileBufferManager();
		// Connecting here, and disconnecting in the finally block, keeps the buffer from outliving
		// the test.
		manager.connect(file.getFullPath(), LocationKind.IFILE, null);
		try {
			IDocument document = FileBufferUtils.toIDocument(file);
			assertEquals("       IDENTIFICATION DIVISION.\n", document.get());
			assertEquals(document, FileBufferUtils.toIDocument(location));
			assertEquals(document, FileBufferUtils.toDocument(file));
			// A document maps back to its file and location only while its buffer is connected;
			// the unconnected document below gives null.
			assertEquals(file, FileBufferUtils.toIFile(document));
			assertEquals(location, FileBufferUtils.toFile(document));
			// Streaming the document and reading it back must reproduce its text unchanged.
			assertEquals(document.get(), FileBufferUtils.readInputStream(FileBufferUtils.getIDocumentInputStream(document)));
		} finally {
			manager.disconnect(file.getFullPath(), LocationKind.IFILE, null);
		}
		assertNull(FileBufferUtils.toIFile(new Document("not connected")));
	}

	@Test
	void checksumIsTheSha256OfTheContent() throws Exception {
		String text = "       IDENTIFICATION DIVISION.\n";
		String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		assertEquals(sha256, FileBufferUtils.generateChecksum(file));
		assertEquals(sha256, FileBufferUtils.generateChecksum(location));
		assertEquals(sha256, FileBufferUtils.generateChecksum(text));
		assertEquals(sha256, FileBufferUtils.generateChecksum(new Document(text)));
		// Every input kind hashes the same UTF-8 bytes, so all five calls must agree.
		assertEquals(sha256, FileBufferUtils.generateChecksum(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
		// Empty text still gets a digest; only null text gives null.
		assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", FileBufferUtils.generateChecksum(""));
		assertNull(FileBufferUtils.generateChecksum((String) null));
		assertNull(FileBufferUtils.generateChecksum(new File(location.getParent(), "missing.cbl")));
		// A missing file, or one in a missing project, gives null rather than throwing.
		assertNull(FileBufferUtils.generateChecksum(project.getWorkspace().getRoot().getProject("missing").getFile("A.cbl")));
	}
}
