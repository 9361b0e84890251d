package com.ibm.idz.system.utils2.teamremote.file;

import com.ibm.idz.system.utils2.EGitTeamFileUtils;
import com.ibm.idz.system.utils2.git.CascadedGitattributesUtils;
import com.ibm.idz.system.utils2.git.MappedGitAttributeUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.teamremote.file.internal.GenericTeamRemoteFileInfo;

import java.util.Map;

import org.eclipse.core.resources.IFile;

/**
 *
 * <p>EGitTeamFileInfoUtils is a ITeamRemoteFileInfoUtils used to obtain all the remote information
 * associated to a local file when interacting with the team using EGit.</p>
 *
 */

public class EGitTeamFileInfoUtils extends AbstractTeamFileInfoUtils implements
		ITeamRemoteFileInfoUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	/**
	 * Get local encoding.
	 */
	@Override
	public String getLocalEncoding(IFile iFile) {
		return EGitTeamFileUtils.getGitEncoding(iFile);
	}

	/**
	 * Get remote encoding.
	 */
	@Override
	public String getRemoteEncoding(IFile iFile) {
		return EGitTeamFileUtils.getZosWorkingTreeEncoding(iFile);
	}

	/**
	 * Get content type.
	 */
	@Override
	public String getContentType(IFile iFile) {
		// Derived from isBinaryTransfer, so the result is always "binary" or "text".
		return isBinaryTransfer(iFile) ? "binary" : "text";
	}

	/**
	 * Check if binary transfer.
	 */
	@Override
	public boolean isBinaryTransfer(IFile iFile) {
		// A null lookup result counts as not binary. Only an explicit TRUE selects binary
		// transfer.
		Boolean isBinary = EGitTeamFileUtils.getIsBinaryContentType(iFile);
		return Boolean.TRUE.equals(isBinary);
	}

	/**
	 * Get remote file info.
	 */
	@Override
	public ITeamRemoteFileInfo getTeamRemoteFileInfo(IFile iFile) {
		// A null file yields null here, while the base implementation still builds an info object.
		if (iFile == null) return null;

		// Git attributes applying to the file
		Map<String, IGitAttribute> finalMap = CascadedGitattributesUtils.getAttributesForFile(iFile);

		// When no attributes are found, the result is null rather than an object holding default
		// values.
		if (finalMap == null) return null;

		// All values are read from the single attribute map rather than through this class's
		// getters. Overriding getLocalEncoding or getRemoteEncoding therefore does not change this
		// result.
		String localEncoding = MappedGitAttributeUtils.valueOfGitEncoding(finalMap);
		String remoteEncoding = MappedGitAttributeUtils.valueOfZosWorkingTreeEncoding(finalMap);

		// Binary
		boolean isBinary = MappedGitAttributeUtils.isBinaryContentTypeSet(finalMap);

		// Lrecl
		int recordLength = getRecordLength(iFile);

		return new GenericTeamRemoteFileInfo(localEncoding, remoteEncoding, isBinary, recordLength);
	}

}
