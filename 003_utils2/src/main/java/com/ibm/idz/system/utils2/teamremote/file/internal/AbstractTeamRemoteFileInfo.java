package com.ibm.idz.system.utils2.teamremote.file.internal;

import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfo;

/**
 *
 * <p>Abstract foundation class for ITeamRemoteFileInfo used to create a abstract methods
 * for either binary, encoding, or record length method</p>
 *
 */

public abstract class AbstractTeamRemoteFileInfo implements ITeamRemoteFileInfo {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	/**
	 * These are redeclared abstract, so every subclass must implement all four. This class adds no
	 * state or behaviour.
	 */
	@Override
	public abstract String getLocalEncoding();

	@Override
	public abstract String getRemoteEncoding();

	@Override
	public abstract boolean isBinaryForFileTransfer();

	@Override
	public abstract int getRecordLength();

}
