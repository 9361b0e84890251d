/*
 * Stand-in for the source scanner (not served by any registry). A small scanner that reads one
 * source file and tells its language and file type from what it finds in the text: COBOL, PL/I,
 * assembler, C and C++, JCL, REXX, Java and XML. It also lists the included members and counts
 * the EXEC CICS, DL/I, EXEC SQL and MQ statements.
 */
package com.ibm.dmh.scan.classify;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class Dmh5210 {

	/** Keys of the attention list. */
	public static final int ATTN_EXEC_CICS = 30;
	public static final int ATTN_DLI = 31;
	public static final int ATTN_EXEC_SQL = 33;
	public static final int ATTN_CALL_MQ = 901;

	/** Keys of the include list: the kind of include. */
	public static final int INCL_COPY = 1;
	public static final int INCL_SQL_INCLUDE = 2;
	public static final int INCL_PLI_INCLUDE = 3;
	public static final int INCL_C_INCLUDE = 4;

	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE;
	private static final Pattern REXX = Pattern.compile("\\A\\s*/\\*.*REXX", Pattern.CASE_INSENSITIVE);
	private static final Pattern COBOL_DIVISION = Pattern.compile("\\b(IDENTIFICATION|ID|PROCEDURE)\\s+DIVISION\\b", FLAGS);
	private static final Pattern COBOL_DATA = Pattern.compile("^(\\d{6})?\\s*\\d\\d\\s+[A-Z0-9][A-Z0-9-]*\\s*(\\.|\\s+PIC|\\s+PICTURE|$)", FLAGS);
	private static final Pattern PLI_MAIN = Pattern.compile(":\\s*PROC(EDURE)?\\s+OPTIONS\\s*\\(\\s*MAIN", FLAGS);
	private static final Pattern PLI_DECLARE = Pattern.compile("\\b(DCL|DECLARE)\\s+\\w", FLAGS);
	private static final Pattern C_PREPROCESSOR = Pattern.compile("^\\s*#\\s*(include|define|pragma|ifndef)\\b", Pattern.MULTILINE);
	private static final Pattern CPP_HINT = Pattern.compile("\\b(class|namespace|template)\\b|std::|#\\s*include\\s*<(iostream|string|vector|map)>");
	private static final Pattern C_MAIN = Pattern.compile("\\bmain\\s*\\(");
	private static final Pattern JAVA = Pattern.compile("^\\s*(package|import)\\s+[\\w.]+\\s*;|\\bclass\\s+\\w+\\s*(extends|implements|\\{)", Pattern.MULTILINE);
	private static final Pattern JCL_STATEMENT = Pattern.compile("^//\\S*\\s+(JOB|EXEC|PROC|DD)\\b", Pattern.MULTILINE);
	private static final Pattern JCL_JOB = Pattern.compile("^//\\S*\\s+JOB\\b", Pattern.MULTILINE);
	private static final Pattern ASM_MACRO = Pattern.compile("^\\s+MACRO\\s*$", FLAGS);
	private static final Pattern ASM_BMS_MAP = Pattern.compile("\\bDFHMSD\\b", FLAGS);
	private static final Pattern ASM_STATEMENT = Pattern.compile("^\\S*\\s+(CSECT|DSECT|START|USING|BALR|STM|DC|DS|EQU)\\b", FLAGS);

	private static final Pattern COPY = Pattern.compile("\\bCOPY\\s+['\"]?([A-Z0-9@#$-]+)", FLAGS);
	private static final Pattern SQL_INCLUDE = Pattern.compile("\\bEXEC\\s+SQL\\s+INCLUDE\\s+([A-Z0-9@#$-]+)", FLAGS);
	private static final Pattern PLI_INCLUDE = Pattern.compile("%\\s*INCLUDE\\s+(?:[A-Z0-9@#$]+\\s*\\(\\s*)?([A-Z0-9@#$]+)", FLAGS);
	private static final Pattern C_INCLUDE = Pattern.compile("^\\s*#\\s*include\\s*[<\"]([^>\"]+)[>\"]", Pattern.MULTILINE);

	private static final Pattern EXEC_CICS = Pattern.compile("\\bEXEC\\s+CICS\\b", FLAGS);
	private static final Pattern DLI = Pattern.compile("\\bEXEC\\s+DLI\\b|\\bCALL\\s+['\"]?(CBL|PLI|ASM|AIB|CEE)TDLI\\b", FLAGS);
	private static final Pattern EXEC_SQL = Pattern.compile("\\bEXEC\\s+SQL\\b", FLAGS);
	private static final Pattern CALL_MQ = Pattern.compile("\\bCALL\\s+['\"]?MQ[A-Z0-9]+\\b", FLAGS);

	private final ScanProperties properties;
	private final int trace;
	private SingleFilesMetadata lastScan;

	public Dmh5210(ScanProperties properties, int trace) {
		this.properties = properties;
		this.trace = trace;
	}

	/**
	 * Scans one file. The text is read from contents when given, else from fileName, which is a
	 * full path or a name in the folder containerName. The bytes are decoded with the code page of
	 * the scan properties, ISO-8859-1 when none is set. The other arguments are not used by this
	 * scanner.
	 */
	public SingleFilesMetadata ProcessSingleFile(String system, String application, String library, String containerName,
			String fileName, String languageHint, String options, InputStream contents) {
		byte[] bytes;
		try {
			if (contents != null) {
				bytes = contents.readAllBytes();
			} else {
				File file = new File(fileName);
				bytes = Files.readAllBytes((file.isAbsolute() ? file : new File(containerName, fileName)).toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String codePage = properties.getCodePage();
		String text = new String(bytes, Charset.forName(codePage == null ? "ISO-8859-1" : codePage)).replace('\u0085', '\n');

		String[] classification = classify(text);
		String languageCd = classification[0];
		String fileTypeCd = classification[1];
		String source = withoutComments(text, languageCd);

		Map<Integer, Map<String, Map<String, Integer>>> inclList = new LinkedHashMap<>();
		if (languageCd.equals("COB") || languageCd.equals("ASM")) {
			addIncludes(inclList, INCL_COPY, COPY, source);
		}
		if (languageCd.equals("PLI")) {
			addIncludes(inclList, INCL_PLI_INCLUDE, PLI_INCLUDE, source);
		}
		if (languageCd.equals("COB") || languageCd.equals("PLI")) {
			addIncludes(inclList, INCL_SQL_INCLUDE, SQL_INCLUDE, source);
		} else if (languageCd.equals("C") || languageCd.equals("CPP")) {
			addIncludes(inclList, INCL_C_INCLUDE, C_INCLUDE, source);
		}

		Map<Integer, Integer> attnList = new LinkedHashMap<>();
		attnList.put(ATTN_EXEC_CICS, count(EXEC_CICS, source));
		attnList.put(ATTN_DLI, count(DLI, source));
		attnList.put(ATTN_EXEC_SQL, count(EXEC_SQL, source));
		attnList.put(ATTN_CALL_MQ, count(CALL_MQ, source));

		CRC32 crc = new CRC32();
		crc.update(bytes);
		String name = new File(fileName).getName();
		String memberName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;

		lastScan = new SingleFilesMetadata(memberName, languageCd, fileTypeCd, new ClassifierMetaData(crc.getValue(), inclList, attnList));
		if (trace > 0) {
			System.err.println("Dmh5210: " + fileName + " " + languageCd + " " + fileTypeCd);
		}
		return lastScan;
	}

	/**
	 * The attributes of the last scanned file: member name, language, file type, file hash and
	 * includes, and execCICS, execDLI, execSQL and callMQ with their counts when they occur.
	 */
	public Map<String, Object> gatherAllAttributes(String jsonResponseFormat) {
		Map<String, Object> attributes = new LinkedHashMap<>();
		if (lastScan == null) {
			return attributes;
		}
		ClassifierMetaData metaData = lastScan.getMetaData();
		attributes.put("memberName", lastScan.getMemberName());
		attributes.put("languageCd", lastScan.getLanguageCd());
		attributes.put("fileTypeCd", lastScan.getFileTypeCd());
		attributes.put("fileHash", metaData.getFileHash());
		List<String> includes = new ArrayList<>();
		for (Map<String, Map<String, Integer>> names : metaData.getInclList().values()) {
			includes.addAll(names.keySet());
		}
		attributes.put("includes", includes);
		putCount(attributes, "execCICS", metaData.getAttnList().get(ATTN_EXEC_CICS));
		putCount(attributes, "execDLI", metaData.getAttnList().get(ATTN_DLI));
		putCount(attributes, "execSQL", metaData.getAttnList().get(ATTN_EXEC_SQL));
		putCount(attributes, "callMQ", metaData.getAttnList().get(ATTN_CALL_MQ));
		return attributes;
	}

	/** Language code and file type code of the text; "EMP?" when empty, "????" when not recognised. */
	private static String[] classify(String text) {
		if (text.isBlank()) {
			return new String[] { "EMP?", "" };
		}
		String first = text.strip();
		if (REXX.matcher(text).lookingAt()) {
			return new String[] { "REXX", "MAIN" };
		}
		if (first.startsWith("<")) {
			return new String[] { "XML", "" };
		}
		if (first.startsWith("//") && JCL_STATEMENT.matcher(text).find()) {
			return new String[] { "JCL", JCL_JOB.matcher(text).find() ? "MAIN" : "PROC" };
		}
		if (COBOL_DIVISION.matcher(text).find()) {
			return new String[] { "COB", "MAIN" };
		}
		if (PLI_MAIN.matcher(text).find()) {
			return new String[] { "PLI", "MAIN" };
		}
		if (C_PREPROCESSOR.matcher(text).find()) {
			String type = C_MAIN.matcher(text).find() ? "MAIN" : "INCL";
			return new String[] { CPP_HINT.matcher(text).find() ? "CPP" : "C", type };
		}
		if (JAVA.matcher(text).find()) {
			return new String[] { "JAVA", "MAIN" };
		}
		if (ASM_MACRO.matcher(text).find()) {
			return new String[] { "ASM", "MAC" };
		}
		if (ASM_BMS_MAP.matcher(text).find()) {
			return new String[] { "ASM", "MAP" };
		}
		if (ASM_STATEMENT.matcher(text).find()) {
			return new String[] { "ASM", "MAIN" };
		}
		if (COBOL_DATA.matcher(text).find()) {
			return new String[] { "COB", "INCL" };
		}
		if (PLI_DECLARE.matcher(text).find()) {
			return new String[] { "PLI", "INCL" };
		}
		return new String[] { "????", "" };
	}

	/** Drops COBOL comment lines (* or / in column 7) and assembler comment lines (* in column 1). */
	private static String withoutComments(String text, String languageCd) {
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\r\n|\r|\n")) {
			boolean comment = languageCd.equals("COB") && line.length() > 6 && (line.charAt(6) == '*' || line.charAt(6) == '/')
					|| languageCd.equals("ASM") && line.startsWith("*");
			if (!comment) {
				sb.append(line).append('\n');
			}
		}
		return sb.toString();
	}

	private static void addIncludes(Map<Integer, Map<String, Map<String, Integer>>> inclList, int kind, Pattern pattern, String source) {
		Matcher matcher = pattern.matcher(source);
		while (matcher.find()) {
			Map<String, Integer> occurrences = inclList.computeIfAbsent(kind, k -> new LinkedHashMap<>())
					.computeIfAbsent(matcher.group(1), k -> new LinkedHashMap<>());
			occurrences.merge("count", 1, Integer::sum);
		}
	}

	private static int count(Pattern pattern, String source) {
		int count = 0;
		Matcher matcher = pattern.matcher(source);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	private static void putCount(Map<String, Object> attributes, String name, Integer count) {
		if (count != null && count > 0) {
			attributes.put(name, count);
		}
	}
}
