package com.ibm.idz.system.utils2.teamremote.file;

import org.eclipse.core.resources.IFile;

/**
 *
 * <p>ITeamRemoteFileInfoUtils is the interface used to get and obtain all the remote information
 * and local information
 * associated to a local file when interacting with the team</p>
 *
 */

public interface ITeamRemoteFileInfoUtils {

	/**
	 * getTeamRemoteFileInfo bundles the other results. Depending on the implementation, a missing
	 * file or missing data gives null encodings, a record length of -1, or a null info object.
	 */
	String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	/**
	 * Get local encoding.
	 *
	 * @param iFile
	 * @return the String value of the encoding set for the local resource.
	 */
	public String getLocalEncoding(IFile iFile);

	/**
	 * Get remote encoding.
	 *
	 * @param iFile
	 * @return the String value of the encoding set for the team remote resource.
	 */
	public String getRemoteEncoding(IFile iFile);

	/**
	 * Get content type.
	 *
	 * @param iFile
	 * @return the content type associated to this file
	 */
	public String getContentType(IFile iFile);

 	/**
	 * Check if binary transfer.
	 *
	 * @param iFile
 	 * @return true if binary.
 	 */
	public boolean isBinaryTransfer(IFile iFile);

	/**
	 * Get record length.
	 *
	 * @param iFile
	 * @return record length.
	 */
	public int getRecordLength(IFile iFile);

	/**
	 * Get team remote resource data.
	 *
	 * @param iFile
	 * @return ITeamRemoteFileInfo.
	 */
	public ITeamRemoteFileInfo getTeamRemoteFileInfo(IFile iFile);
}
