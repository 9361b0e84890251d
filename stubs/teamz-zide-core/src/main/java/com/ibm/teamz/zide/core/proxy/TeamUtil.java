/*
 * Stand-in for the team server's client plug-in (not served by any registry). It keeps the team
 * metadata of a file as persistent properties of the file under the qualifier METADATA_QUALIFIER,
 * with the team server's keys, and answers from them; a file with no metadata gets null.
 */
package com.ibm.teamz.zide.core.proxy;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

public class TeamUtil {

	public static final String METADATA_QUALIFIER = "com.ibm.teamz.zide.core";
	public static final String MVS_CODEPAGE = "mvsCodePage";
	public static final String READONLY = "teamz.enterprise.readonly";
	public static final String LRECL = "lrecl";
	public static final String LINE_DELIMITER = "line.delimiter";
	public static final String LOCAL_CODEPAGE = "local.codepage";
	public static final String REMOTE_CODEPAGE = "remote.codepage";
	public static final String TRANSFER_MODE = "transfer.mode";

	private static final String[] METADATA_KEYS = { MVS_CODEPAGE, READONLY, LRECL, LINE_DELIMITER };
	private static final String[] USER_PROPERTY_KEYS = { LOCAL_CODEPAGE, REMOTE_CODEPAGE, TRANSFER_MODE };

	private TeamUtil() {
	}

	public static String getUserRemoteEncoding(IFile file) {
		return get(file, REMOTE_CODEPAGE);
	}

	public static String getUserLocalEncoding(IFile file) {
		return get(file, LOCAL_CODEPAGE);
	}

	public static String getUserFileEncoding(IFile file) {
		return get(file, MVS_CODEPAGE);
	}

	public static String getUserFileTransferMode(IFile file) {
		return get(file, TRANSFER_MODE);
	}

	/** "binary" for a file transferred in binary, "text" for any other transfer mode. */
	public static String getFileContentType(IFile file) {
		String mode = getUserFileTransferMode(file);
		return mode == null ? null : "binary".equalsIgnoreCase(mode) ? "binary" : "text";
	}

	public static Boolean getUserFileReadOnly(IFile file) {
		String readOnly = get(file, READONLY);
		return readOnly == null ? null : Boolean.valueOf(readOnly);
	}

	public static String getFileLineDelimiter(IFile file) {
		return get(file, LINE_DELIMITER);
	}

	public static Map<String, String> getUserFileMetadata(IFile file) {
		return getAll(file, METADATA_KEYS);
	}

	public static Map<String, String> getUserPropertiesAsStringMap(IFile file) {
		return getAll(file, USER_PROPERTY_KEYS);
	}

	public static Integer getLreclTeamMetadataPropertyValue(IFile file) {
		String lrecl = get(file, LRECL);
		try {
			return lrecl == null ? null : Integer.valueOf(lrecl);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String get(IFile file, String key) {
		try {
			return file.getPersistentProperty(new QualifiedName(METADATA_QUALIFIER, key));
		} catch (CoreException e) {
			return null;
		}
	}

	private static Map<String, String> getAll(IFile file, String[] keys) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String key : keys) {
			String value = get(file, key);
			if (value != null) {
				values.put(key, value);
			}
		}
		return values.isEmpty() ? null : values;
	}
}
