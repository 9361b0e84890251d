/*
 * Names used to reach the EWM integration by string alone: its bundle id, a project nature, the
 * fully qualified TeamUtil class name and the names of its getter methods, plus repository ids and
 * metadata property keys. Every member is a String, so this interface has no compile-time
 * dependency on that bundle.
 */
package com.ibm.idz.system.utils2.teamremote;

public interface IEWMTeamFileConstants
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Software, 5724-T07, Copyright Sample Software Ltd. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with Sample Software Ltd."; //$NON-NLS-1$

	//EWM bundle
	public static final String EWM_BUNDLE_STRING = "com.ibm.teamz.zide.core";
	
	//Nature
	public static final String ZCOMPONENT_NATURE = "com.ibm.teamz.zcomponent.zComponent";
	
	//Class
	public static final String ZIDE_TEAMUTIL_CLASS = "com.ibm.teamz.zide.core.proxy.TeamUtil";

	//Method
	public static final String ZIDE_TEAMUTIL_METHOD_USERREMOTEENCODING = "getUserRemoteEncoding";
	/**
	 * Each ZIDE_TEAMUTIL_METHOD_ value is a bare method name, with no owner class and no parameter
	 * types attached.
	 */
	public static final String ZIDE_TEAMUTIL_METHOD_USERLOCALENCODING = "getUserLocalEncoding";
	public static final String ZIDE_TEAMUTIL_METHOD_USERFILEENCODING = "getUserFileEncoding";
	public static final String ZIDE_TEAMUTIL_METHOD_USERSFILECONTENTTYPE = "getFileContentType";
	public static final String ZIDE_TEAMUTIL_METHOD_USERFILEREADONLY = "getUserFileReadOnly";
	public static final String ZIDE_TEAMUTIL_METHOD_USERFILETRANSFERMODE = "getUserFileTransferMode";
	public static final String ZIDE_TEAMUTIL_METHOD_USERFILEMETADATA = "getUserFileMetadata";
	public static final String ZIDE_TEAMUTIL_METHOD_FILELINEDELIMITER = "getFileLineDelimiter";
	public static final String ZIDE_TEAMUTIL_METHOD_USERPROPERTIESASSTRINGMAP = "getUserPropertiesAsStringMap";
	public static final String ZIDE_TEAMUTIL_METHOD_LRECLTEAMMETADATAPROPERTYVALUE = "getLreclTeamMetadataPropertyValue";

	//Properties
	public static final String TEAMZ_REPOSITORY_ID = "com.ibm.teamz.repository"; //$NON-NLS-1$
	public static final String TEAMZ_PROJECT_NATURE = "com.ibm.teamz.core.remoteproject"; //$NON-NLS-1$
	/**
	 * These content-type values are the same strings as
	 * ITeamRemoteFileConstants.CONTENTTYPE_BINARY and CONTENTTYPE_TEXT, so a comparison against
	 * either set gives the same answer.
	 */
	public static final String TEAMZ_METADATA_CONTENT_TYPE_BINARY = "binary";
	public static final String TEAMZ_METADATA_CONTENT_TYPE_TEXT = "text";
	public static final String TEAMZ_METADATA_ENCODING = "mvsCodePage";
	public static final String TEAMZ_METADATA_READONLY = "teamz.enterprise.readonly";
	/**
	 * Plain dotted keys, unlike the "teamz."-prefixed read-only key above.
	 */
	public static final String LOCAL_CODEPAGE = "local.codepage";
	public static final String REMOTE_CODEPAGE = "remote.codepage";
	public static final String TRANSFER_MODE = "transfer.mode";
}
