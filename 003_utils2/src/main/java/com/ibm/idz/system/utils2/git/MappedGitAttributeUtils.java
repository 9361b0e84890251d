package com.ibm.idz.system.utils2.git;

import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;

import java.util.Map;

/**
 * Utility class that processes information from a Git Attributes key-value mapping. This utility class
 * does not perform any Eclipse model or resource specific functionality.
 * 
 * @see GitAttributesUtils
 */
public class MappedGitAttributeUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private MappedGitAttributeUtils() {
		// nothing
	}

	/**
	 * Adds all values in the given {@code newMap} to the given {@code existingMap}.
	 * If the given {@code newMap} has a key that already exists in the {@code existingMap},
	 * then the values mapped for the key in {@code newMap} replace the values mapped for
	 * that key in {@code existingMap}.
	 * 
	 * @param existingMap a Map of Git file attribute String name keys with Git attribute values that
	 * the keys are mapped to.
	 * @param newMap a Map of Git file attribute String name keys with Git attribute values that
	 * the keys are mapped to, these keys and mapped value may replace already-mapped
	 * value in the {@code existingMap}.
	 */
	public static void mergeInGitAttributeMap(Map<String, IGitAttribute> existingMap, Map<String, IGitAttribute> newMap) {
		// Keys in newMap win over existing keys, so the order of merging sets precedence.
		// existingMap must be modifiable and newMap non-null, since putAll throws
		// NullPointerException on null.
		existingMap.putAll(newMap);
	}

	/**
	 * Will determine whether the given Git attribute mapping is considered to be a binary data.
	 * This is the case if the {@code binary} Git attribute is set or the {@code text} Git attribute
	 * is explicitly unset.
	 * 
	 * @param map a Git attribute map to evaluate for the asserted binary encoding.
	 * @return boolean of whether the given Git attribute map asserts the binary encoding strategy or not.
	 */
	public static boolean isBinaryContentTypeSet(Map<String, IGitAttribute> map) {
		// A null map is never binary.
		if(map != null) {
			IGitAttribute binaryAttr = map.get("binary"); //$NON-NLS-1$
			// A set binary attribute is enough on its own; text is consulted only when binary is
			// absent or not set.
			if(binaryAttr != null && binaryAttr.isSet()) {
				return Boolean.TRUE;
			}
			
			// Check for explicit unset of the text Boolean attribute.
			IGitAttribute textAttr = map.get("text"); //$NON-NLS-1$
			// Only an explicit -text counts; a missing text attribute leaves the result false.
			if(textAttr != null && textAttr.isUnset()) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Returns the value of the {@code zos-working-tree-encoding} Git Attribute field. If the attribute
	 * is not found, {@code null} is returned.
	 * @param map key-value map of Git Attributes for a given resource (file artifact).
	 * @return String stored in the {@code zos-working-tree-encoding} Git Attribute value field. {@code null}
	 * may exist if the given file was not associated with the attribute in the .gitattributes file.
	 */
	public static String valueOfZosWorkingTreeEncoding(Map<String, IGitAttribute> map) {
		String value = null;
		if(map != null) {
			// The key must match exactly; a missing attribute or a null map yields null.
			IGitAttribute zosWorkingTreeEncodingAttr = map.get("zos-working-tree-encoding"); //$NON-NLS-1$
			if(zosWorkingTreeEncodingAttr != null) {
				value = zosWorkingTreeEncodingAttr.getValue();
			}
		}
		return value;
	}

	/**
	 * Returns the value of the {@code git-encoding} Git Attribute field. 
	 * If the attribute is not found, {@code null} is returned.
	 * @param map key-value map of Git Attributes for a given resource (file artifact).
	 * @return String stored in the {@code git-encoding} Git Attribute value field. {@code null} may exist 
	 * if the given file was not associated with the attribute in the .gitattributes file.
	 */
	public static String valueOfGitEncoding(Map<String, IGitAttribute> map) {
		String value = null;
		if(map != null) {
			// git-encoding is looked up on its own; no fallback to working-tree-encoding or
			// encoding happens here.
			IGitAttribute gitEncodingAttr = map.get("git-encoding"); //$NON-NLS-1$
			if(gitEncodingAttr != null) {
				value = gitEncodingAttr.getValue();
			}
		}
		return value;
	}

	/**
	 * Returns the value of the {@code working-tree-encoding} Git Attribute field. If the attribute is
	 * not found, {@code null} is returned.
	 * @param map key-value map of Git Attributes for a given resource (file artifact).
	 * @return String stored in the {@code working-tree-encoding} Git Attribute value field. {@code null} may exist 
	 * if the given file was not associated with the attribute in the .gitattributes file.
	 */
	public static String valueOfWorkingTreeEncoding(Map<String, IGitAttribute> map) {
		String value = null;
		if(map != null) {
			IGitAttribute workingTreeEncodingAttr = map.get("working-tree-encoding"); //$NON-NLS-1$
			if(workingTreeEncodingAttr != null) {
				value = workingTreeEncodingAttr.getValue();
			}
		}
		return value;
	}

	/**
	 * Returns the value of the {@code encoding} Git Attribute field. If the attribute is
	 * not found, {@code null} is returned.
	 * @param map key-value map of Git Attributes for a given resource (file artifact).
	 * @return String stored in the {@code encoding} Git Attribute value field. {@code null} may exist 
	 * if the given file was not associated with the attribute in the .gitattributes file.
	 */
	public static String valueOfEncoding(Map<String, IGitAttribute> map) {
		String value = null;
		if(map != null) {
			IGitAttribute encodingAttr = map.get("encoding"); //$NON-NLS-1$
			if(encodingAttr != null) {
				value = encodingAttr.getValue();
			}
		}
		return value;
	}
}
