/*
 * Shared keys, delimiters and defaults for per-file team settings: content type, record length
 * (LRECL), remote encoding and the pattern-to-record-length mapping. LreclMappingUtils,
 * TeamPersistentPropertyFileUtils and TeamPreferenceFileUtils use these to name persistent
 * properties, preferences and JVM system properties, and to fall back to built-in values when
 * nothing is set.
 */
package com.ibm.idz.system.utils2.teamremote;

public interface ITeamRemoteFileConstants
{

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Software, 5724-T07, Copyright Sample Software Ltd. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Sample Software Ltd."; //$NON-NLS-1$

	// team = common.team.integration
	// remote=team.integration
	public static final String TEAMINTEGRATION_PLUGIN_ID = "com.ibm.ftt.common.team.integration"; //$NON-NLS-1$
	/**
	 * LreclMappingUtils stores its mapping preferences under this id, whereas persistent
	 * properties and the overrides preference use TEAMINTEGRATION_PLUGIN_ID above.
	 */
	public static final String TEAMREMOTEINTEGRATION_PLUGIN_ID = "com.ibm.ftt.team.integration"; //$NON-NLS-1$

	public static final String PROPERTY_CONTENTTYPE = "CONTENT_TYPE"; //$NON-NLS-1$
	public static final String PROPERTY_LRECL = "LRECL"; //$NON-NLS-1$
	public static final String PROPERTY_REMOTEENCODING = "ENCODING"; //$NON-NLS-1$
	/**
	 * The same "LRECL_MAPPING" string serves as both a persistent property name and a preference
	 * key, and the two are kept in separate stores.
	 */
	public static final String PROPERTY_LRECL_MAPPING = "LRECL_MAPPING"; //$NON-NLS-1$
	public static final String PREFERENCE_LRECL_MAPPING = "LRECL_MAPPING"; //$NON-NLS-1$

	public static final String PREFERENCE_ENABLE_OVERRIDES_FOR_FILES = "ENABLE_OVERRIDES_FOR_FILES"; //$NON-NLS-1$

	/**
	 * JVM system property names read by TeamPersistentPropertyFileUtils through System.getProperty
	 * and Integer.getInteger.
	 */
	public static final String SYSTEMPROPERTY_DEFAULTREMOTEENCCODING = "default.remote.encoding"; //$NON-NLS-1$
	public static final String SYSTEMPROPERTY_DEFAULTREMOTERECORDLENGTH = "default.remote.recordLength"; //$NON-NLS-1$
	public static final String SYSTEMPROPERTY_DEFAULTREMOTERECORDLENGTHMIN = "default.remote.recordLength.min"; //$NON-NLS-1$
	public static final String SYSTEMPROPERTY_DEFAULTREMOTERECORDLENGTHMAX = "default.remote.recordLength.max"; //$NON-NLS-1$
	
	public static final String CONTENTTYPE_BINARY = "binary"; //$NON-NLS-1$
	public static final String CONTENTTYPE_TEXT = "text"; //$NON-NLS-1$
	public static final String EMPTY = ""; //$NON-NLS-1$
	public static final String EVERYTHING = "*"; //$NON-NLS-1$
	/**
	 * Tab separates mapping entries and a space separates a pattern from its record length. A
	 * pattern therefore must not contain either character, because parsing keeps only entries that
	 * split into exactly two parts.
	 */
	public static final String UNENTERABLEENTRYDELIM = "\t"; //$NON-NLS-1$
	public static final String UNENTERABLEPAIRDELIM = " "; //$NON-NLS-1$
	public static final int DEFAULT_LRECL_INT = 80;
	/**
	 * Boxed and string forms of 80, so DEFAULT_LRECL_STRING is "80".
	 */
	public static final Integer DEFAULT_LRECL_INTEGER = DEFAULT_LRECL_INT;
	public static final String DEFAULT_LRECL_STRING = DEFAULT_LRECL_INTEGER.toString();
	/**
	 * Built-in fallbacks for the min and max record-length system properties, giving a range of 1
	 * to 5000.
	 */
	public static final int DEFAULT_LRECL_INT_MIN = 1;
	public static final int DEFAULT_LRECL_INT_MAX = 5000;
	public static final String DEFAULT_REMOTEENCODING = "IBM-1047"; //$NON-NLS-1$
	/**
	 * Overrides for files are off unless a preference turns them on.
	 */
	public static final boolean DEFAULT_ENABLE_OVERRIDES_FOR_FILES = false;
}
