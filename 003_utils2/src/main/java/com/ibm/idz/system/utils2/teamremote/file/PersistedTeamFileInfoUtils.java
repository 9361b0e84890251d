package com.ibm.idz.system.utils2.teamremote.file;

import com.ibm.idz.system.utils2.teamremote.TeamPersistentPropertyFileUtils;

import org.eclipse.core.resources.IFile;

/**
 *
 * <p>PersistedTeamFileInfoUtils is the concrete implementation to provide
 * what is necessary to retrieve persisted information associated with
 * a resource when interacting with the team component. It derives the
 * values, by and large, from the eclipse platform or from the
 * team persistent properties of the file.</p>
 *
 */

public class PersistedTeamFileInfoUtils extends
		AbstractTeamFileInfoUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	public PersistedTeamFileInfoUtils() {
		super();
	}

	/**
	 * Local encoding is not overridden, so it comes from the Eclipse charset lookup in the base
	 * class.
	 */
	@Override
	public String getRemoteEncoding(IFile iFile) {
		return TeamPersistentPropertyFileUtils.getRemoteEncodingFromTeamPersistentProperty(iFile);
	}
	
	@Override
	public String getContentType(IFile iFile) {
		
		return TeamPersistentPropertyFileUtils.getContentTypeFromTeamPersistentProperty(iFile);
	}

	@Override
	public boolean isBinaryTransfer(IFile iFile) {
		Boolean isBinary = TeamPersistentPropertyFileUtils.getIsBinaryFromTeamPersistentProperty(iFile);
		
		// A missing persisted flag counts as text. Only an explicit TRUE selects binary transfer.
		return Boolean.TRUE.equals(isBinary);
	}

	/**
	 * The record length is resolved in order: the team persistent property, then the
	 * system-property default, then -1. A persisted value therefore always wins over the default.
	 */
	@Override
	public int getRecordLength(IFile iFile) {
		Integer recordLength = TeamPersistentPropertyFileUtils.getRecordLengthFromTeamPersistentProperty(iFile);
		
		// If it does not exist in the persisted team data or if not found then
		// default retrieve from system property.
		if (recordLength == null) {
			recordLength = TeamPersistentPropertyFileUtils.getDefaultRecordLengthFromSystemProperty();
		}
		
		// If it is not found then return -1
		if (recordLength == null) {
			return -1;
		}
		
		return recordLength;
	}
	

}
