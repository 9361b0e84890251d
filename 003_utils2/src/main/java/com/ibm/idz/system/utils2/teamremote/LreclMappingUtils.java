/*
 * Resolves a file's record length from a table of Git-style name patterns. The table is stored as
 * a single delimited string, either as a persistent property on a project or as a project or
 * workspace preference, and lreclMappingStringToMap and lreclMappingMapToString convert between
 * that string and a TreeMap. getFileMappedRecordLength tries the project property first and then
 * the preferences. Each lookup picks the last pattern, in sorted key order, that matches the
 * file's adjusted name. Preference reads fall back to a default table that maps "*" to the record
 * length taken from the system property.
 */
package com.ibm.idz.system.utils2.teamremote;

import com.ibm.idz.system.utils2.EGitTeamFileUtils;
import com.ibm.idz.system.utils2.PreferenceUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public final class LreclMappingUtils
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Software, 5724-T07, Copyright Sample Software Ltd. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with Sample Software Ltd."; //$NON-NLS-1$

	//Persistent Property start	
	public static Map<String,Integer> getProjectLreclMappingPersistentProperty(IProject project){
		String lreclMappingString = null;
		if(project != null) {
			lreclMappingString = TeamPersistentPropertyFileUtils.getTeamPersistentProperty(project, ITeamRemoteFileConstants.PROPERTY_LRECL_MAPPING);
		}
		// A null project or an absent property leaves the string null, which converts to an empty
		// map rather than null.
		Map<String,Integer> lreclMapping = lreclMappingStringToMap(lreclMappingString);
		return lreclMapping;
	}
	
	//Persistent property - set
	public static void setProjectLreclMappingPersistentProperty(IProject project, Map<String,Integer> lreclMapping)
	{
		// A null project makes this a no-op.
		if(project != null) {
			// A null or empty map is written as "", which reads back as an empty map.
			String lreclMappingString = lreclMappingMapToString(lreclMapping);
			TeamPersistentPropertyFileUtils.setTeamPersistentProperty(project, ITeamRemoteFileConstants.PROPERTY_LRECL_MAPPING, lreclMappingString);
		}
	}
	
	
	//LRECL File Attributes
	
	/**
	 * Return the last defined find result
	 * @param lreclMapping
	 * @param adjustedFileName
	 * @return
	 */
	private static Integer findLastLReclFileNameMatch(Map<String,Integer> lreclMapping, String adjustedFileName) {
		// Either argument being null means no match.
		if(lreclMapping == null || adjustedFileName == null) {
			return null;
		}
		
		String lastMatch = null;
		Set<String> patternSet = lreclMapping.keySet();
		// The keys are copied into an array so they can be walked backwards. Every map reaching
		// this method comes from lreclMappingStringToMap, so the keys are in TreeMap order. For
		// example, with keys "*" and "*.cbl" the sorted order is "*", "*.cbl", so "*.cbl" is tried
		// first, and it wins for a file it matches; any other file falls back to "*".
		String[] patterns = patternSet.toArray(new String[patternSet.size()]);
		//Always use last matched pattern.
		
		for(int reverseCounter = patterns.length - 1; reverseCounter >= 0; reverseCounter--)
		{
			String pattern = patterns[reverseCounter];
			boolean matches = EGitTeamFileUtils.matchesGitPattern(pattern, adjustedFileName);
			
			if(matches) {
				lastMatch = pattern;
				break;
			}
		}
		// No pattern matched, or the map was empty, so the result is null.
		if(lastMatch != null) {
			Integer patternMatchLrecl = lreclMapping.get(lastMatch);
			return patternMatchLrecl;
		}
		return null;
	}
	
	public static Integer getFileMappedRecordLength(IFile file) {
		if(file == null) {
			return null;
		}
		
		String adjustedFileName = EGitTeamFileUtils.getAdjustedNameForProjectLevelMatching(file);
		
		IProject project = file.getProject();
		
		Integer patternMatchLrecl = null;
		
		// The project's own persistent mapping takes priority. Only when it yields nothing are the
		// preferences consulted, and that read has the default table as its fallback.
		if (project != null) {
			Map<String,Integer> projLreclMapping = getProjectLreclMappingPersistentProperty(project);
			patternMatchLrecl = findLastLReclFileNameMatch(projLreclMapping, adjustedFileName);
			
			if(patternMatchLrecl == null) {
				projLreclMapping = getLreclMappingFromPreferences(project); //Check preference
				patternMatchLrecl = findLastLReclFileNameMatch(projLreclMapping, adjustedFileName);
			}
		} 
		else {
			//Local file
			if(patternMatchLrecl == null)
			{
				// With no project, only the workspace-level preference is consulted.
				Map<String,Integer> prefLreclMapping = getLreclMappingPreference();
				patternMatchLrecl = findLastLReclFileNameMatch(prefLreclMapping, adjustedFileName);
			}
		}
		return patternMatchLrecl;
	}
	
	/**
	 * Uses only the workspace preference, ignoring both the project property and the project
	 * preference.
	 */
	public static Integer getPreferenceFileMappedRecordLength(IFile file) {
		
		if(file == null) {
			return null;
		}
		
		Map<String,Integer> prefLreclMapping = getLreclMappingPreference();
		String adjustedFileName = EGitTeamFileUtils.getAdjustedNameForProjectLevelMatching(file);
		Integer patternMatchLrecl = findLastLReclFileNameMatch(prefLreclMapping, adjustedFileName);
		
		return patternMatchLrecl;
	}
	
	/**
	 * Uses only the project persistent property, with no preference fallback, and returns null
	 * when the file has no project.
	 */
	public static Integer getProjectFileMappedRecordLength(IFile file) {
		if(file == null) {
			return null;
		}
		
		IProject project = file.getProject();
		if(project == null)
		{
			return null;
		}
		String adjustedFileName = EGitTeamFileUtils.getAdjustedNameForProjectLevelMatching(file);
		Map<String,Integer> projLreclMapping = getProjectLreclMappingPersistentProperty(project);
		Integer patternMatchLrecl = findLastLReclFileNameMatch(projLreclMapping, adjustedFileName);
		
		return patternMatchLrecl;
	}
	
	//Conversion routines
	public final static Map<String,Integer> lreclMappingStringToMap(String lreclMappingString)
	{
		// A TreeMap keeps the keys sorted, which fixes the order findLastLReclFileNameMatch walks.
		// If a pattern appears twice, the later entry overwrites the earlier one.
		Map<String,Integer> lreclMapping = new TreeMap<String,Integer>(); 
		// Null, empty or whitespace-only input gives an empty map.
		if(lreclMappingString == null || lreclMappingString.trim().length() <= 0)
		{
			return lreclMapping;
		}
		// Pattern.quote makes the tab match literally. For example, "*.cbl 80\t* 132\t" splits
		// into "*.cbl 80" and "* 132", because String.split drops the trailing empty piece.
		String[] splitLreclMapping = lreclMappingString.split(Pattern.quote(ITeamRemoteFileConstants.UNENTERABLEENTRYDELIM));
		for(int i = 0; i < splitLreclMapping.length; i++)
		{
			String lreclEntrySet = splitLreclMapping[i];
			String[] splitLreclEntrySet = lreclEntrySet.split(Pattern.quote(ITeamRemoteFileConstants.UNENTERABLEPAIRDELIM));
			// Entries without exactly one space, such as "*.cbl" or "a b 80", are dropped. A
			// non-numeric value is also dropped, because convertStringToInteger returns null for
			// it.
			if(splitLreclEntrySet.length == 2)
			{
				String fileMatchPattern = splitLreclEntrySet[0];
				String lreclString = splitLreclEntrySet[1];
				Integer lreclInteger = TeamPersistentPropertyFileUtils.convertStringToInteger(lreclString);
				if(lreclInteger != null)
				{
					lreclMapping.put(fileMatchPattern, lreclInteger);
				}
			}
		}
		return lreclMapping;
	}
	
	public final static String lreclMappingMapToString(Map<String,Integer> lreclMapping)
	{
		// Every entry is followed by a tab, so {"*"=80} becomes "* 80\t". Entries keep the map's
		// iteration order, entries with a null key or value are skipped, and a null map gives "".
		StringBuilder lreclMappingStringBuilder = new StringBuilder();
		if(lreclMapping != null)
		{
			for(Map.Entry<String, Integer> entry : lreclMapping.entrySet())
			{
				String fileMatchPattern = entry.getKey();
				Integer lreclInteger = entry.getValue();
				if(fileMatchPattern != null && lreclInteger != null)
				{
					lreclMappingStringBuilder.append(fileMatchPattern).append(ITeamRemoteFileConstants.UNENTERABLEPAIRDELIM).append(lreclInteger).append(ITeamRemoteFileConstants.UNENTERABLEENTRYDELIM);
				}
			}
		}
		String lreclMappingString = lreclMappingStringBuilder.toString();
		return lreclMappingString;
		
		
	}
	
	//Default accessors
	public final static Map<String,Integer> getDefaultLreclMapping()
	{
		Map<String,Integer> lreclMapping = new TreeMap<String,Integer>();
		// The value comes from the default.remote.recordLength system property, or 80 when it is
		// unset or not a number.
		lreclMapping.put(ITeamRemoteFileConstants.EVERYTHING, TeamPersistentPropertyFileUtils.getDefaultRecordLengthFromSystemProperty());
		return lreclMapping;
	}

	public final static String getDefaultLreclMappingString()
	{
		Map<String,Integer> lreclMapping = getDefaultLreclMapping();
		String lreclMappingString = lreclMappingMapToString(lreclMapping);
		return lreclMappingString;
	}
	
	//Preferences start
	public static Map<String,Integer> getLreclMappingFromPreferences(IProject project){
		String plugin = ITeamRemoteFileConstants.TEAMREMOTEINTEGRATION_PLUGIN_ID;
		String key = ITeamRemoteFileConstants.PREFERENCE_LRECL_MAPPING;
		// The default string is rebuilt on every call, so it reflects the system property at that
		// moment.
		String lreclMappingString = PreferenceUtils.getPreferenceString(plugin, project, key, getDefaultLreclMappingString());
		Map<String,Integer> lreclMapping = lreclMappingStringToMap(lreclMappingString);
		return lreclMapping;
	}
	
	//Project
	public static Map<String,Integer> getLreclMappingProjectPreference(IProject project) {
		String plugin = ITeamRemoteFileConstants.TEAMREMOTEINTEGRATION_PLUGIN_ID;
		String key = ITeamRemoteFileConstants.PREFERENCE_LRECL_MAPPING;
		// Reads the project-scope preference only, with the default table string as the fallback.
		String lreclMappingString = PreferenceUtils.getProjectPreference(plugin, project, key, getDefaultLreclMappingString());
		Map<String,Integer> lreclMapping = lreclMappingStringToMap(lreclMappingString);
		return lreclMapping;
	}
	
	public static void setLreclMappingProjectPreference(IProject project, Map<String,Integer> lreclMapping) {
		String plugin = ITeamRemoteFileConstants.TEAMREMOTEINTEGRATION_PLUGIN_ID;
		String key = ITeamRemoteFileConstants.PREFERENCE_LRECL_MAPPING;
		// A null map is stored as "", which reads back as an empty map.
		String lreclMappingString = lreclMappingMapToString(lreclMapping);
		PreferenceUtils.setProjectPreference(plugin, project, key, lreclMappingString);
	}
	
	//Global Workspace
	public static Map<String,Integer> getLreclMappingPreference()	{
		String plugin = ITeamRemoteFileConstants.TEAMREMOTEINTEGRATION_PLUGIN_ID;
		String key = ITeamRemoteFileConstants.PREFERENCE_LRECL_MAPPING;
		// Reads the workspace-scope preference, with the default table string as the fallback.
		String lreclMappingString = PreferenceUtils.getWorkspacePreference(plugin, key, getDefaultLreclMappingString());
		Map<String,Integer> lreclMapping = lreclMappingStringToMap(lreclMappingString);
		return lreclMapping;
	}
	
	public static void setLreclMappingPreference(Map<String,Integer> lreclMapping) {
		String plugin = ITeamRemoteFileConstants.TEAMREMOTEINTEGRATION_PLUGIN_ID;
		String key = ITeamRemoteFileConstants.PREFERENCE_LRECL_MAPPING;
		// As with the project setter, a null map is stored as "".
		String lreclMappingString = lreclMappingMapToString(lreclMapping);
		PreferenceUtils.setWorkspacePreference(plugin, key, lreclMappingString);
	}
}
