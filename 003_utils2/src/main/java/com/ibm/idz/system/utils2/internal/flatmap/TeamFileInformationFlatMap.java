/*
 * Adds team-provider data for a file by passing one shared header map first to the git-attribute
 * helper and then to the EWM helper, so their headers follow in that order. A null file returns
 * the map untouched, and a null map is replaced by a new insertion-ordered one.
 */
package com.ibm.idz.system.utils2.internal.flatmap;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;

/**
 * Package-private, so only classes in this package, such as FileInformationFlatMap, call it.
 */
final class TeamFileInformationFlatMap extends InformationFlatMap {
	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public final static Map<String, Map<String,String>> flatMapTeamInformation(
			IFile file, Map<String, Map<String,String>> origHeaderMap) {
		Map<String, Map<String,String>> headerMap = (origHeaderMap == null ? new LinkedHashMap<String, Map<String,String>>() : origHeaderMap);
		
		if (file == null) {
			return headerMap;
		}
		
		EgitFileInformationFlatMap.flatMapGitAttributeFileInformation(file, headerMap);	
		
		EWMFileInformationFlatMap.flatMapEWMFileInformation(file, headerMap);	

		return headerMap;
	}
}
