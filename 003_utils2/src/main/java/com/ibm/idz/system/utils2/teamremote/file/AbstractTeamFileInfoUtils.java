package com.ibm.idz.system.utils2.teamremote.file;

import com.ibm.ftt.common.tracing.Trace;
import com.ibm.idz.system.utils2.teamremote.file.internal.GenericTeamRemoteFileInfo;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * 
 * <p>Abstract foundation class for ITeamRemoteFileInfoUtils. To create a utils class
 * for a team source control system, subclass this abstract class and
 * implement the abstract methods. There are some concrete implementations
 * of commonly used methods, such as lrecl and local encoding.</p>
 * 
 */
public abstract class AbstractTeamFileInfoUtils implements ITeamRemoteFileInfoUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	/**
	 * A return of -1 means no record length is known. Subclasses override this when their team
	 * data carries a record length.
	 */
	@Override
	public int getRecordLength(IFile iFile) {
		return -1;
	}

	
	@Override
	public String getLocalEncoding(IFile iFile) {
		if (iFile == null) {
			return null;
		}
		
		// Note the encoding retrieved here has been computed from the rules of the Eclipse Platform.
		String encoding = null;
		
		// A CoreException is traced and swallowed, so this method returns null instead of failing.
		// Callers must accept a null encoding.
		try {
			encoding = iFile.getCharset();
		} catch (CoreException e) {
			Trace.trace(this,
					"com.ibm.idz.system.utils2",
					2,
					"Core Exception",
					e); 
			
		}
		
		return encoding;
	
	}
	
	
	@Override
	public ITeamRemoteFileInfo getTeamRemoteFileInfo(IFile iFile) {
		
		// Every value comes from the overridable getters, so a subclass can change this result by
		// overriding only those getters.
		String localEncoding = getLocalEncoding(iFile);
		String remoteEncoding = getRemoteEncoding(iFile);
		
		boolean isBinary = isBinaryTransfer(iFile);
		

		int recordLength = getRecordLength(iFile);
		


		// Return a
		// ITeamRemoteFileInfo with all the required data.
		
		return new GenericTeamRemoteFileInfo(localEncoding, remoteEncoding,isBinary, recordLength);
	}

	

}
