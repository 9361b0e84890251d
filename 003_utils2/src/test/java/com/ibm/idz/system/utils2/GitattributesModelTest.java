/*
 * Parses a fixed .gitattributes text through the model classes and checks per-path lookups, macro
 * expansion, attribute token forms, glob matching and the handling of a missing file. Each parse
 * writes TEXT into the per-test temporary folder and reads it back with GitattributesFile, so
 * every call returns a separate model and edits to one never reach another.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.idz.system.utils2.git.GitAttributesUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesFile;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesLine;
import com.ibm.idz.system.utils2.git.gitattributes.internal.GitAttribute;
import com.ibm.idz.system.utils2.git.gitattributes.internal.GitattributesFile;
import com.ibm.idz.system.utils2.git.gitattributes.internal.GitattributesLine;

class GitattributesModelTest {

	/**
	 * Seven lines joined with the platform separator. The trailing empty string makes the text end
	 * with a separator, and the double space after *.cbl is there so the write-back check can show
	 * it collapsed to one space.
	 */
	static final String TEXT = String.join(System.lineSeparator(),
			"# encodings",
			"[attr]mainframe zos-working-tree-encoding=IBM-1047 -text",
			"* text",
			"*.cbl  mainframe git-encoding=utf-8",
			"*.bin binary",
			"*.jcl zos-working-tree-encoding=IBM-037 !diff",
			"data/*.jcl zos-working-tree-encoding=IBM-1140",
			"") ;

	@TempDir
	Path folder;

	private IGitattributesFile parse() throws Exception {
		Path file = Files.writeString(folder.resolve(".gitattributes"), TEXT);
		return GitattributesFile.processGitAttributesFromFile(file.toFile());
	}

	@Test
	void parseQueryEditAndWriteBack() throws Exception {
		IGitattributesFile file = parse();
		// One comment, one [attr] macro and five pattern lines.
		assertEquals(7, file.getSize());
		assertTrue(file.getLines().get(0).isComment());
		assertEquals("mainframe", file.getLines().get(1).macroName());
		assertEquals(2, file.getMacroLines().size());
		// Only the * and *.cbl lines match src/A.cbl; the .bin pattern and both .jcl patterns do
		// not.
		assertEquals(2, file.getMatchingLines("src/A.cbl").size());

		// The value comes from expanding the mainframe macro named on the *.cbl line.
		assertEquals("IBM-1047", file.valueForPath("zos-working-tree-encoding", "src/A.cbl"));
		assertEquals("utf-8", file.valueForPath("git-encoding", "src/A.cbl"));
		// The macro's -text is on a later line than * text, so it overrides it.
		assertTrue(file.isUnsetForPath("text", "src/A.cbl"));
		assertTrue(file.isSetForPath("text", "readme"));
		assertTrue(file.isSetForPath("mainframe", "src/A.cbl"));
		// The Boolean is null, not false, when no matching line mentions the attribute.
		assertNull(file.isSetForPath("mainframe", "readme"));

		// the last matching line wins
		assertEquals("IBM-1140", file.valueForPath("zos-working-tree-encoding", "data/A.jcl"));
		assertEquals("IBM-037", file.valueForPath("zos-working-tree-encoding", "A.jcl"));
		assertTrue(file.isUnspecifiedForPath("diff", "A.jcl"));
		// An attribute that no line names at all also counts as unspecified, the same as the
		// explicit !diff.
		assertTrue(file.isUnspecifiedForPath("eol", "A.jcl"));

		IGitattributesLine added = GitattributesLine.processLine("*.asm zos-working-tree-encoding=IBM-1047");
		file.addLine(added);
		assertEquals("IBM-1047", file.valueForPath("zos-working-tree-encoding", "B.asm"));
		// Commenting out prefixes # and the given text, and the commented line stops contributing,
		// so the lookup returns null.
		added.commentOut(true, "OFF ", null);
		assertNull(file.valueForPath("zos-working-tree-encoding", "B.asm"));
		assertEquals("#OFF *.asm zos-working-tree-encoding=IBM-1047", added.toFileString());
		// Uncommenting with the same text restores the line exactly.
		added.uncomment(true, "OFF ", null);
		assertEquals("*.asm zos-working-tree-encoding=IBM-1047", added.toFileString());
		assertTrue(file.removeLine(added));

		// Serializing again keeps the comment and the trailing separator, but joins pattern and
		// attributes with a single space.
		assertEquals(TEXT.replace("*.cbl  mainframe", "*.cbl mainframe"), file.toFileString());
		// The removed line object can still be edited on its own, and the new attribute is
		// appended after the existing ones.
		added.setAttribute(GitAttribute.processGitAttribute("-text"));
		assertEquals("*.asm zos-working-tree-encoding=IBM-1047 -text", added.toFileString());
	}

	@Test
	void macrosExpandIntoTheirAttributes() throws Exception {
		// *.bin names the built-in binary macro, which expands to -text, -diff and -merge
		// alongside binary itself.
		Map<String, IGitAttribute> binary = parse().getAttributesForPath("lib/X.bin");
		assertTrue(binary.get("binary").isSet());
		assertTrue(binary.get("text").isUnset());
		assertTrue(binary.get("diff").isUnset());
		assertTrue(binary.get("merge").isUnset());

		// The map holds the macro name, set, as well as the attributes it expands to.
		Map<String, IGitAttribute> cobol = parse().getAttributesForPath("A.cbl");
		assertEquals("IBM-1047", cobol.get("zos-working-tree-encoding").getValue());
		assertTrue(cobol.get("text").isUnset());
		assertTrue(cobol.get("mainframe").isSet());
		// A null path gives a null map, not an empty one.
		assertNull(parse().getAttributesForPath(null));
	}

	@Test
	void attributeForms() {
		// A name=value token counts as set and carries its value.
		GitAttribute value = GitAttribute.processGitAttribute("encoding=IBM-037");
		assertEquals("encoding", value.getName());
		assertEquals("IBM-037", value.getValue());
		assertTrue(value.isSet());
		assertTrue(GitAttribute.processGitAttribute("-text").isUnset());
		assertFalse(GitAttribute.processGitAttribute("-text").isSet());
		assertTrue(GitAttribute.processGitAttribute("!diff").isUnspecified());
		// A tab separates the pattern from the attributes, just as a space does.
		assertEquals("IBM-037", GitattributesLine.processLine("*.cbl\tencoding=IBM-037").getAttribute("encoding").getValue());
		// With more than one equals sign, the whole token is kept as the name.
		assertEquals("a=b=c", GitAttribute.processGitAttribute("a=b=c").getName());
		assertNull(GitAttribute.processGitAttribute(null));
	}

	@Test
	void gitPatternMatching() {
		// * and ? act as wildcards, while dot, plus and parentheses match only themselves.
		assertTrue(GitAttributesUtils.matchesGitPattern("*", "data/JClib.jcl"));
		assertTrue(GitAttributesUtils.matchesGitPattern("*.j*l", "data/JClib.jcl"));
		assertTrue(GitAttributesUtils.matchesGitPattern("*log*", "data/syslogfile"));
		assertTrue(GitAttributesUtils.matchesGitPattern("a?c.cbl", "abc.cbl"));
		assertTrue(GitAttributesUtils.matchesGitPattern("c++/(x).cbl", "c++/(x).cbl"));
		// There is no substring match: log must match the whole name, not part of syslog.
		assertFalse(GitAttributesUtils.matchesGitPattern("log", "data/syslog"));
		assertFalse(GitAttributesUtils.matchesGitPattern("*.jcl", "data/syslog.log"));
		assertFalse(GitAttributesUtils.matchesGitPattern("a.cbl", "abcbl"));
		// A null path matches only the bare * pattern.
		assertTrue(GitAttributesUtils.matchesGitPattern("*", null));
		assertFalse(GitAttributesUtils.matchesGitPattern("*.*", null));
	}

	@Test
	void missingFileIsReported() {
		// The parser throws for a missing file, while the utility lookup returns null instead.
		assertThrows(FileNotFoundException.class, () -> GitattributesFile.processGitAttributesFromFile(folder.resolve("none").toFile()));
		assertNull(GitAttributesUtils.getGitattributesFile(folder.resolve("none").toString()));
	}
}
