/*
 * Reads and writes the enable-overrides-for-files flag as a boolean preference under
 * TEAMINTEGRATION_PLUGIN_ID, at workspace or project scope, with false as the default. A
 * file-level check resolves to the file's project, and a null file or project answers false
 * without reading any preference.
 */
package com.ibm.idz.system.utils2.teamremote;

import com.ibm.idz.system.utils2.PreferenceUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class TeamPreferenceFileUtils
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Software, 5724-T07, Copyright Sample Software Ltd." + //$NON-NLS-1$
			"2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Sample Software Ltd."; //$NON-NLS-1$
	
	/**
	 * Only static helpers are offered, so instantiation is blocked.
	 */
	private TeamPreferenceFileUtils() {}
	
	public static boolean getDefaultEnableOverridesForFiles() {
		return ITeamRemoteFileConstants.DEFAULT_ENABLE_OVERRIDES_FOR_FILES;
	}
	
	public static boolean shouldAllowOverridesForFiles() {
		// This overload passes no project, so it reads the flag without project scope.
		boolean shouldEnableOverride = PreferenceUtils.getPreferenceBoolean(ITeamRemoteFileConstants.TEAMINTEGRATION_PLUGIN_ID, ITeamRemoteFileConstants.PREFERENCE_ENABLE_OVERRIDES_FOR_FILES, getDefaultEnableOverridesForFiles());
		return shouldEnableOverride;
	}
	
	public static void setAllowOverridesForFiles(boolean override) {
		// The flag is stored as the string "true" or "false".
		String stringOverride = Boolean.toString(override);
		PreferenceUtils.setWorkspacePreference(ITeamRemoteFileConstants.TEAMINTEGRATION_PLUGIN_ID, ITeamRemoteFileConstants.PREFERENCE_ENABLE_OVERRIDES_FOR_FILES, stringOverride);
	}
	
	public static void setAllowOverridesForFiles(IProject project, boolean override) {
		String stringOverride = Boolean.toString(override);
		PreferenceUtils.setProjectPreference(ITeamRemoteFileConstants.TEAMINTEGRATION_PLUGIN_ID, project, ITeamRemoteFileConstants.PREFERENCE_ENABLE_OVERRIDES_FOR_FILES, stringOverride);
	}
	
	public static boolean shouldAllowOverridesForFile(IFile file) {
		if(file == null) {
			return false;
		}
		IProject project = file.getProject();
		// A file with no project also answers false, through the null check in
		// shouldAllowOverridesForProject.
		return shouldAllowOverridesForProject(project);
	}
	
	public static boolean shouldAllowOverridesForProject(IProject project) {
		if(project == null) {
			return false;
		}
		boolean shouldEnableOverride = PreferenceUtils.getPreferenceBoolean(ITeamRemoteFileConstants.TEAMINTEGRATION_PLUGIN_ID, project, ITeamRemoteFileConstants.PREFERENCE_ENABLE_OVERRIDES_FOR_FILES, getDefaultEnableOverridesForFiles());
		return shouldEnableOverride;
	}
	

}
