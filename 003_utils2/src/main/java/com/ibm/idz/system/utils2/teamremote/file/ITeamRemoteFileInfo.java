package com.ibm.idz.system.utils2.teamremote.file;

/**
 *
 * <p>Interface to identify entities and
 * be able to retrieve information about team remote file resources.</p>
 *
 */

public interface ITeamRemoteFileInfo {

	/**
	 * Values are fixed when the object is built. In the shown implementation, the encodings may be
	 * null and a record length of -1 means none is known.
	 */
	String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	/**
	 * Get local encoding.
	 *
	 * @return the String value of the encoding set for the local resource.
	 */
	public String getLocalEncoding();

	/**
	 * Get remote encoding.
	 *
	 * @return the String value of the encoding set for the team remote resource.
	 */
	public String getRemoteEncoding();

	/**
	 * Check if binary for file transfer.
	 *
	 * @return true if binary.
	 */
	public boolean isBinaryForFileTransfer();

	/**
	 * Get record length.
	 *
	 * @return the record length.
	 */
	public int getRecordLength();

}
