package com.ibm.idz.system.utils2.teamremote.file;

import com.ibm.idz.system.utils2.EWMTeamFileUtils;

import org.eclipse.core.resources.IFile;

/**
 *
 * <p>EWMTeamFileInfoUtils is a ITeamRemoteFileInfoUtils used to obtain all the remote information
 * associated to a local file when interacting with the team using EWM.</p>
 *
 */

public class EWMTeamFileInfoUtils extends AbstractTeamFileInfoUtils implements
		ITeamRemoteFileInfoUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	@Override
	public String getLocalEncoding(IFile iFile) {
		String localEncoding = EWMTeamFileUtils.getUserLocalEncoding(iFile);
		return localEncoding;
	}

	@Override
	public String getRemoteEncoding(IFile iFile) {
		String remoteEncoding = EWMTeamFileUtils.getUserRemoteEncoding(iFile);
		return remoteEncoding;
	}



	@Override
	public String getContentType(IFile iFile) {
		// isBinaryTransfer depends on this value, so overriding this method also changes the
		// transfer mode.
		String contentType = EWMTeamFileUtils.getFileContentType(iFile);
		return contentType;
	}

	@Override
	public boolean isBinaryTransfer(IFile iFile) {
		String contentType = getContentType(iFile);
		// Only a content type equal to "binary", ignoring case, means binary transfer. A null or
		// any other value means text.
		boolean isBinary = "binary".equalsIgnoreCase(contentType);
		return isBinary;
	}

	/**
	 * Get lrecl team metadata value.
	 */
	@Override
	public int getRecordLength(IFile iFile) {
		Integer lreclInteger = EWMTeamFileUtils.getLreclTeamMetadataPropertyValue(iFile);
		// Without lrecl team metadata, this falls back to the base default of -1.
		return lreclInteger != null ? lreclInteger.intValue() : super.getRecordLength(iFile);
	}
}
