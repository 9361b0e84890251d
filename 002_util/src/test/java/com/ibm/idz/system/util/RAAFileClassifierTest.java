/*
 * Checks that RAAFileClassifier derives an extension from the content of a file it scans. Each
 * sample is written under an extensionless name to a shared temporary folder, so the name cannot
 * supply the answer. Empty or unrecognised text gives "UNKN".
 */
package com.ibm.idz.system.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.idz.host.EclipseHost;

class RAAFileClassifierTest {

	/**
	 * Static, so one folder serves the whole class and the sample names must stay distinct.
	 */
	@TempDir
	static Path folder;

	@BeforeAll
	static void startEclipse() throws Exception {
		EclipseHost.start(null);
	}

	private static String classify(String name, String text) throws Exception {
		Files.writeString(folder.resolve(name), text);
		// The classifier takes the bare name and the folder separately, not a joined path.
		return new RAAFileClassifier().classifyFile(name, folder.toString());
	}

	@Test
	void extensionFromScannedLanguageAndType() throws Exception {
		assertEquals("cbl", classify("PROG1", "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. PROG1.\n       PROCEDURE DIVISION.\n           GOBACK.\n"));
		assertEquals("cpy", classify("COPY1", "       01  REC.\n           05 FIELD PIC X(8).\n"));
		assertEquals("pli", classify("PLI1", " HELLO: PROC OPTIONS(MAIN);\n   %INCLUDE DECLS;\n END HELLO;\n"));
		assertEquals("inc", classify("DECLS", " DCL 1 REC,\n     2 NAME CHAR(20);\n"));
		assertEquals("asm", classify("ASM1", "HELLO    CSECT\n         USING HELLO,15\n         BR    14\n         END\n"));
		assertEquals("mac", classify("MAC1", "         MACRO\n&NAME    SAVEALL\n         MEND\n"));
		assertEquals("jcl", classify("JOB1", "//JOB1    JOB (ACCT),'RUN'\n//STEP1   EXEC PGM=IEFBR14\n"));
		assertEquals("UNKN", classify("EMPTY", ""));
		assertEquals("UNKN", classify("NOTES", "just some words\n"));
	}
}
