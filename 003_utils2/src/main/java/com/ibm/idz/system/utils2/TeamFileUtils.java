package com.ibm.idz.system.utils2;

import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfo;
import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfoUtils;
import com.ibm.idz.system.utils2.teamremote.file.PersistedTeamFileInfoUtils;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;

/**
 * Utilities for interacting with the Team component of an IDE. This is intended
 * as a single point for obtaining information for files that are shared through
 * EGit or EWMZ, falling back to persisted information stored for the file.
 * <p>
 * Some information that is available:
 * <ul>
 * <li>Local File Encoding</li>
 * <li>Remote File Encoding</li>
 * <li>Content Type</li>
 * <li>Binary Transfer</li>
 * <li>Record Length</li>
 * </ul>
 */
public class TeamFileUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Widgets, 5724-T07, Copyright Acme Widgets 2020" + 
			" All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by" +
			" GSA ADP Schedule Contract with Acme Widgets.";
	
	/**
	 * The source-control integrations that can supply information for a file.
	 */
	public static enum SCM {
		EGIT, EWMZ
	}

	/**
	 * The fallback source for files under neither EWM nor Git, also used for the checkPersistent
	 * lookups.
	 */
	static ITeamRemoteFileInfoUtils PERSISTENTUTIL = new PersistedTeamFileInfoUtils();

	/**
	 * Static methods only.
	 */
	private TeamFileUtils() {
	}

	/**
	 * Is EGit or EWMZ installed on the system, and thus a possible source for information about 
	 * the input.
	 * @return a Set of the code utility's that are installed and that can be checked for the needed
	 * information.
	 */
	public static Set<SCM> availableSCMs() {
		// A new set is built on every call, so it reflects the current install state and callers
		// may modify it. EnumSet iterates in declaration order, EGIT then EWMZ.
		Set<SCM> scmSet = Collections.synchronizedSet(EnumSet.noneOf(SCM.class));
		if (EGitTeamFileUtils.isEGitInstalled()) {
			scmSet.add(SCM.EGIT);
		}
		if (EWMTeamFileUtils.isEWMInstalled()) {
			scmSet.add(SCM.EWMZ);
		}
		return scmSet;
	}

	/**
	 * Determine the remote encoding for the file from the available SCMs,
	 * without any particular search order.
	 * 
	 * @param inputFile the IFile that is being operated on.
	 * @return the encoding as a string.
	 */
	public static String getTeamEncoding(IFile inputFile) {
		// A null order means a disagreement between the two SCMs resolves to EWMZ.
		return getSCMRemoteEncoding(inputFile, null);
	}
	
	/**
	 * Determine the remote file encoding for the Team Centric application you are working with.
	 * The remote encoding is determined based on what SCMs are available.
	 * <p>
	 * If only one SCM is installed, its encoding is returned if the file is part of it.
	 * If both are installed, the EWMZ encoding is returned when there is no EGit encoding.
	 * If both have a value and they agree, or only EGit has a value, the EGit encoding is returned.
	 * If they do not agree, the first SCM in the given order with a value wins; without an
	 * order the EWMZ encoding is returned.
	 * <p>
	 * We will only return a value if the file is part of that SCM. If no SCM plug-in is part
	 * of the IDE, null will be returned.
	 *
	 * @param inputFile the file that is under team control.
	 * @param scmOrder the order you wish to search the team files in.
	 * @return the String representation of the encoding. 
	 */
	public static String getSCMRemoteEncoding(IFile inputFile, SCM[] scmOrder) {
		// No file - return null.
		if (inputFile == null) {
			return null;
		}

		Set<SCM> scmSet = availableSCMs();
		if (scmSet.isEmpty()) {
			return null;
		}
		// With one SCM installed, only membership in that SCM is checked and no ordering applies.
		if (scmSet.size()== 1) {
			// Only 1, so set the initial and just go with it.
			if (scmSet.contains(SCM.EGIT)) {
				boolean egit =  EGitTeamFileUtils.isGitProject(inputFile);
				String egitEncoding = (egit) ? getEgitGitAttributesRemoteEncoding(inputFile) : null;
				return egitEncoding;
			}
			if (scmSet.contains(SCM.EWMZ)) {
				boolean ewm =  EWMTeamFileUtils.hasEWMNature(inputFile);
				String ewmzEncoding = (ewm) ? getEWMIntegrationRemoteEncoding(inputFile) : null;			
				return ewmzEncoding;
			}
			return null;
		}
		
		// Each encoding is looked up only if the file belongs to that SCM. Otherwise it stays
		// null.
		boolean ewm =  EWMTeamFileUtils.hasEWMNature(inputFile);
		boolean egit =  EGitTeamFileUtils.isGitProject(inputFile);
		String egitEncoding = (egit) ? getEgitGitAttributesRemoteEncoding(inputFile) : null;
		String ewmzEncoding = (ewm) ? getEWMIntegrationRemoteEncoding(inputFile) : null;			

		// If we only have one, use that one
		if (egitEncoding == null) {
			// This can be null when neither SCM has a value for the file.
			return ewmzEncoding;
		}
		// We don't want to use null encoding - if the ewm side is null pass the egitEncoding back
		if(ewmzEncoding == null || ewmzEncoding.equals(egitEncoding)) {
			return egitEncoding;
		}
		
		// See if we have an order to search in
		if (scmOrder != null) {
			// Here both encodings are non-null and differ, so the first EGIT or EWMZ entry in the
			// array decides. Null or unknown entries are skipped, and an empty array falls through
			// to EWMZ.
			for(int order = 0; order < scmOrder.length; order++) {
				if(scmOrder[order]==SCM.EWMZ) {
					if (ewmzEncoding != null) {
						return ewmzEncoding;
					}
				} else if(scmOrder[order]==SCM.EGIT) {
					if (egitEncoding != null) {
						return egitEncoding;
					}					
				}
			}
			// Nothing found in the designated order, go with the EWM one
			return ewmzEncoding;
		}
		
		// Without an order, prefer the EWM encoding.
		return ewmzEncoding;
	}


	/**
	 * The z/OS working-tree encoding is preferred. Null or empty falls back to the general
	 * working-tree encoding, whose result is returned as is, even if empty.
	 */
	public static String getEgitGitAttributesRemoteEncoding(IFile inputFile) {
		String encoding = EGitTeamFileUtils.getZosWorkingTreeEncoding(inputFile);
		if (encoding == null || encoding.isEmpty()) {
			encoding = EGitTeamFileUtils.getWorkingTreeEncoding(inputFile);
		}
		return encoding;
	}
	
	/**
	 * The user remote encoding is preferred. Null or empty falls back to the user file encoding,
	 * returned as is.
	 */
	public static String getEWMIntegrationRemoteEncoding(IFile inputFile) {
		String encoding = EWMTeamFileUtils.getUserRemoteEncoding(inputFile);
		if (encoding == null || encoding.isEmpty()) {
			encoding = EWMTeamFileUtils.getUserFileEncoding(inputFile);
		}
		return encoding;
	}
	
	/**
	 * Get the appropriate team utils object for an IFile.
	 * First it checks for EWM projects, then EGit; the callers fall back to the persisted
	 * information when they are asked to check it.
	 * 
	 * @param inputFile the file we are examining to get team utils for
	 * @return the appropriate team utils to get additional information about this file,
	 * or null if there is no file or it is in neither an EWM nor a Git project.
	 */
	private static ITeamRemoteFileInfoUtils getUtil(IFile inputFile) {
		if (inputFile == null) {
			return null;
		}
		// EWM nature is tested before Git, so a project with both uses the EWM util. availableSCMs
		// is not consulted here.
		if (EWMTeamFileUtils.hasEWMNature(inputFile)) {
			return EWMTeamFileUtils.UTIL;
		}
		if (EGitTeamFileUtils.isGitProject(inputFile)) {
			return EGitTeamFileUtils.UTIL;
		}
		// A file in neither an EWM nor a Git project gets no util, so callers read persisted data
		// only when checkPersistent is true.
		return null;
	}

	/**
	 * Determine the most reasonable encoding for the local file.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * The persisted information is also checked.
	 * 
	 * @param file the IFile that is being operated on.
	 * @return the encoding as a string.
	 */
	public static String getLocalEncoding(IFile file) {
		return getLocalEncoding(file, true);
	}

	/**
	 * Determine the most reasonable encoding for the local file.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * Set checkPersistent to false to skip the persisted information.
	 * 
	 * @param file the IFile that is being operated on.
	 * @param checkPersistent check the persisted model or not.
	 * @return the encoding as a string.
	 */
	public static String getLocalEncoding(IFile file, boolean checkPersistent) {
        // A null file yields a null util, so only the persisted lookup runs, and it receives null.
        ITeamRemoteFileInfoUtils util = getUtil(file);
        if (util != null) {
	        String localEncoding = util.getLocalEncoding(file);
	        // Only null falls through. An empty string from the team util is returned.
	        if (localEncoding !=  null) {
	            return localEncoding;
	        }
        }
        if (checkPersistent) {
            String localEncoding = PERSISTENTUTIL.getLocalEncoding(file);
            if (localEncoding != null) {
                return localEncoding;
            }
        }

        return null;
	}

	/**
	 * Determine the most reasonable encoding for the file on the remote system.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * The persisted information is also checked.
	 * 
	 * @param file the IFile that is being operated on.
	 * @return the encoding as a string.
	 */
	public static String getRemoteEncoding(IFile file) {
		return getRemoteEncoding(file, true);
	}

	/**
	 * Determine the most reasonable encoding for the file on the remote system.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * Set checkPersistent to false to skip the persisted information.
	 * 
	 * @param file the IFile that is being operated on.
     * @param checkPersistent check the persisted model or not.
	 * @return the encoding as a string.
	 */
	public static String getRemoteEncoding(IFile file, boolean checkPersistent) {
		ITeamRemoteFileInfoUtils util = getUtil(file);
		if (util != null) {
			String remoteEncoding = util.getRemoteEncoding(file);
			if (remoteEncoding != null) {
				return remoteEncoding;
			}
		}
		if (checkPersistent) {
			String remoteEncoding = PERSISTENTUTIL.getRemoteEncoding(file);
			if (remoteEncoding != null) {
				return remoteEncoding;
			}
		}

		return null;
	}

	/**
	 * Determine the most reasonable content type for the file given the file type and the remote information.
	 * No checking of the file content is done.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * The persisted information is also checked.
	 * 
	 * @param file the IFile that is under remote control that you want the content type for.
	 * @return the String representing the content type.
	 *
	 * @see ITeamRemoteFileInfo
	 */
	public static String getContentType(final IFile file) {
		return getContentType(file, true); 
	}

	/**
	 * Determine the most reasonable content type for the file given the file type and the remote information.
	 * No checking of the file content is done.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * Set checkPersistent to false to skip the persisted information.
	 * 
	 * @param file the IFile that is under remote control that you want the content type for.
	 * @param checkPersistent check the persisted model or not.
	 * @return the String representing the content type.
	 *
	 * @see ITeamRemoteFileInfo
	 */
	public static String getContentType(final IFile file, boolean checkPersistent) {
		ITeamRemoteFileInfoUtils util = getUtil(file);
		if (util != null) {
			String type = util.getContentType(file);
			if (type != null) {
				return type;
			}
		}
		if (checkPersistent) {
			String type  = PERSISTENTUTIL.getContentType(file);
			if (type != null) {
				return type;
			}
		}

		return null;
	}

	/**
	 * Determine the most reasonable transfer type for the file.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * The persisted information is also checked.
	 * 
	 * @param file the IFile that is being operated on.
	 * @return whether this file should be in binary transfer mode.
	 */
	public static boolean isBinaryTransfer(final IFile file) {
		return isBinaryTransfer(file, true);
	}

	/**
	 * Determine the most reasonable transfer type for the file.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * Set checkPersistent to false to skip the persisted information.
	 * 
	 * @param file the IFile we are interested in getting the binary transfer value for.
	 * @param checkPersistent check the persisted model or not.
	 * @return whether the file is binary or not
	 */
	public static boolean isBinaryTransfer(final IFile file, boolean checkPersistent) {
		ITeamRemoteFileInfoUtils  util = getUtil(file);
		if (util != null) {
			boolean binary = util.isBinaryTransfer(file);
			// A false from the team util cannot be told apart from "not set", so the persisted
			// value is consulted, and a persisted true overrides it. Binary wins if either source
			// says so.
			if (!binary && checkPersistent) {
				binary = PERSISTENTUTIL.isBinaryTransfer(file);
			}
			return binary;
		}
		if (checkPersistent) {
			boolean binary = PERSISTENTUTIL.isBinaryTransfer(file);
			return binary;
		}
		// With no util and no persisted check, the file is treated as text.
		return false;
	}
	
	/**
	 * Get the remote record length for the input file.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * The persisted information is also checked.
	 * 
	 * @param inputFile the file
	 * @return the record length, or -1 if one cannot be found.
	 */
	public static int getRecordLength(IFile inputFile) {
		return getRecordLength(inputFile, true);
	}


	/**
	 * Get the remote record length for the input file.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * Set checkPersistent to false to skip the persisted information.
	 * 
	 * @param inputFile the file
	 * @param checkPersistent check the persisted model or not.
	 * @return the record length, or -1 if one cannot be found.
	 */
	public static int getRecordLength(IFile inputFile, boolean checkPersistent) {
		ITeamRemoteFileInfoUtils  util = getUtil(inputFile);
		if (util != null) {
			int lrecl = util.getRecordLength(inputFile);
			// Negative means unknown. Zero is accepted as a length.
			if (lrecl >= 0) {
				return lrecl;
			}
		}
		if (checkPersistent) {
			int lrecl = PERSISTENTUTIL.getRecordLength(inputFile);
			if (lrecl >= 0) {
				return lrecl;
			}
		}

		// -1 signals that no source had a record length.
		return -1;

	}

	/**
	 * Get the file properties for the input file using remote data if it is available.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * The persisted information is also checked.
	 * 
	 * @param inputFile IFile that is remote and you wish to get the properties for.
	 * @return the data or null if none is found.
	 */
	public static ITeamRemoteFileInfo getTeamRemoteFileInfo(IFile inputFile) {
		return getTeamRemoteFileInfo(inputFile, true);
	}

	/**
	 * Get the file properties for the input file using remote data if it is available.
	 * <p>
	 * The general order that plugins are polled is EWMZ->EGit->locally saved information
	 * That is, check EWMZ first, then EGit, then locally saved information.
	 * <p>
	 * Set checkPersistent to false to skip the persisted information.
	 * 
	 * @param inputFile IFile that is remote and you wish to get the properties for.
	 * @param checkPersistent check the persisted model or not.
	 * @return the data or null if none is found.
	 */
	public static ITeamRemoteFileInfo getTeamRemoteFileInfo(IFile inputFile, boolean checkPersistent) {
		ITeamRemoteFileInfoUtils util = getUtil(inputFile);
		if (util != null) {
			// The whole info object comes from one source. Fields are not merged between the team
			// util and the persisted store.
			ITeamRemoteFileInfo rinfo =  util.getTeamRemoteFileInfo(inputFile);
			if (rinfo != null) {
				return rinfo;
			}
		}
		if (checkPersistent) {
			ITeamRemoteFileInfo rinfo =  PERSISTENTUTIL.getTeamRemoteFileInfo(inputFile);
			if (rinfo != null) {
				return rinfo;
			}
		}

		return null;
	}

}
