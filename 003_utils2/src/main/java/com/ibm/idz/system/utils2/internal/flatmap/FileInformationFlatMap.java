/*
 * Collects diagnostic facts about Eclipse workspace resources into a two-level map. Each outer key
 * is a header such as "*File" or "*Project Natures", and each inner map holds attribute names with
 * string values. Private helpers each read one aspect of a resource into an insertion-ordered map:
 * basic state, charsets, content type, attributes, or persistent and session properties. Public
 * methods file those maps under fixed headers, and the "Full" methods chain the public ones on one
 * shared header map, going from a file, folder or project up toward the workspace root. Values
 * become text through cleanseString or are set to PROP_NA or PROP_EXC, ready for printInformation.
 */
package com.ibm.idz.system.utils2.internal.flatmap;

import com.ibm.idz.system.utils2.EGitTeamFileUtils;
import com.ibm.idz.system.utils2.EWMTeamFileUtils;
import com.ibm.idz.system.utils2.ProjectFileUtils;
import com.ibm.idz.system.utils2.TeamFileUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;

/**
 * Prepares remotable Eclipse project information.
 */
public final class FileInformationFlatMap extends InformationFlatMap {
	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// 20 basic element types, deemed hard coded,
	private static final Map<String,String> flatMapIResourceSpecific(
			IResource resource, Map<String,String> origMap) {
		// Each helper in this class writes into the caller's map when one is given and creates its
		// own otherwise. A null resource returns that map unchanged, so a call with null arguments
		// yields an empty map rather than null.
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>(20) : origMap);

		// Dereference.
		if (resource == null) {
			return map;
		}
		map.put("name", cleanseString(resource.getName()));
		map.put("exists", cleanseString(resource.exists()));
		map.put("resourceExtension", cleanseString(resource.getFileExtension()));
		// getType returns an int constant written as decimal text, so per the IResource constants
		// a file gives "1" and a project gives "4".
		map.put("type", cleanseString(resource.getType()));
	
		// Both stamps are longs written as decimal text; for a resource that does not exist
		// Eclipse reports IResource.NULL_STAMP, so these read "-1".
		map.put("localTimeStamp()", cleanseString(resource.getLocalTimeStamp()));
		map.put("modificationTimeStamp", cleanseString(resource.getModificationStamp()));
	
		map.put("accessible", cleanseString(resource.isAccessible()));
		map.put("derived", cleanseString(resource.isDerived()));
		map.put("hidden", cleanseString(resource.isHidden()));
		map.put("linked", cleanseString(resource.isLinked()));
		map.put("phantom", cleanseString(resource.isPhantom()));
	
		map.put("teamPrivateMember", cleanseString(resource.isTeamPrivateMember()));
		map.put("virtual", cleanseString(resource.isVirtual()));
	
		// Records the runtime implementation class, not the interface type.
		map.put("class", cleanseString(resource.getClass().getName()));
	
		map.put("fullPath", cleanseString(resource.getFullPath()));
		// The location methods can return null, for example when a location cannot be determined;
		// cleanseString turns that into "<n/a>" instead of failing.
		map.put("location", cleanseString(resource.getLocation()));
		map.put("locationURI", cleanseString(resource.getLocationURI()));
	
		map.put("rawLocation", cleanseString(resource.getRawLocation()));
		map.put("rawLocationURI", cleanseString(resource.getRawLocationURI()));
		map.put("projectRelativePath", cleanseString(resource.getProjectRelativePath()));
	
		return map;
	}
	
	/**
	 * Records the container's effective default charset and, separately, the charset set
	 * explicitly on it.
	 */
	private static final Map<String,String> flatMapIContainerSpecific(
			IContainer container, Map<String,String> origMap) {
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>(2) : origMap);
	
		// Dereference.
		if (container == null) {
			return map;
		}
	
		String value = PROP_NA;
		try {
			value = container.getDefaultCharset();
		} catch (CoreException e) {
			value = PROP_EXC;
		}
		map.put("defaultCharSet", cleanseString(value));
	
		// value is not reset before this try, but every path either reassigns it or sets PROP_EXC,
		// so the first result never leaks into the second key. With false, Eclipse returns null
		// when nothing is set explicitly, which shows as "<n/a>".
		try {
			value = container.getDefaultCharset(false);
		} catch (CoreException e) {
			value = PROP_EXC;
		}
		map.put("explicitDefaultCharSet", cleanseString(value));
	
		return map;
	}
	
	/**
	 * Uses the same two-step read as the container helper, for a file's effective and explicit
	 * charset; a CoreException marks only the affected key as "<exception>".
	 */
	private static final Map<String,String> flatMapIFileSpecific(
			IFile file, Map<String,String> origMap) {
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>(2) : origMap);
	
		// Dereference.
		if (file == null) {
			return map;
		}
	
		String value = PROP_NA;
		try {
			value = file.getCharset();
		} catch (CoreException e) {
			value = PROP_EXC;
		}
		map.put("charSet", cleanseString(value));
	
		try {
			value = file.getCharset(false);
		} catch (CoreException e) {
			value = PROP_EXC;
		}
		map.put("explicitCharSet", cleanseString(value));
	
		return map;
	}
	
	/**
	 * Walks from the file's content description to its content type, that type's default
	 * description and its base type. Keys are added only down to the first missing link, so the
	 * map can hold 0, 1, 4, 5, 7 or 8 entries.
	 */
	private static final Map<String,String> flatMapIFileContentDescriptionSpecific(
			IFile file, Map<String,String> origMap) {
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>(2) : origMap);
	
		// Dereference.
		if (file == null) {
			return map;
		}
	
		IContentDescription contentDescription = null;
		try {
			// May be null when no content description is available for the file.
			contentDescription = file.getContentDescription();
		} catch (CoreException e) {
			// A failed read leaves this header present but empty, with no "<exception>" marker,
			// unlike the charset helpers.
			return map;
		}
	
		if (contentDescription == null) {
			return map;
		}
	
		map.put("contentDescription charset", cleanseString(contentDescription.getCharset()));
	
		IContentType contentType = contentDescription.getContentType();
		if (contentType == null) {
			return map;
		}
	
		map.put("contentType name", cleanseString(contentType.getName()));
		map.put("contentType id", cleanseString(contentType.getId()));
		map.put("contentType defaultCharset", cleanseString(contentType.getDefaultCharset()));
	
		IContentDescription contentTypeDefaultDescription = contentType.getDefaultDescription();
		if (contentTypeDefaultDescription != null) {
			map.put("defaultDescription charset", cleanseString(contentTypeDefaultDescription.getCharset()));
		}
	
		IContentType contentBaseType = contentType.getBaseType();
		if (contentBaseType != null) {
			map.put("contentBaseType name", cleanseString(contentBaseType.getName()));
			map.put("contentBaseType id", cleanseString(contentBaseType.getId()));
			map.put("contentBaseType defaultCharset", cleanseString(contentBaseType.getDefaultCharset()));
		}
	
		return map;
	}

	/**
	 * Emits the same five keys whether or not attributes exist, so outputs line up. When
	 * getResourceAttributes returns null, as for a resource that does not exist, every value is
	 * "<n/a>".
	 */
	private static final Map<String,String> flatMapIResourceAttributeSpecific(
			IResource resource, Map<String,String> origMap) {
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>(5) : origMap);
	
		// Dereference.
		if (resource == null) {
			return map;
		}

		ResourceAttributes resourceAttributes = resource.getResourceAttributes();
		if (resourceAttributes != null) {
			// This "hidden" does not clash with the one from the basic resource helper, because
			// every caller gives each helper a fresh map and files it under its own header.
			map.put("hidden", cleanseString(resourceAttributes.isHidden()));
			map.put("symbolicLink", cleanseString(resourceAttributes.isSymbolicLink()));
			map.put("executable", cleanseString(resourceAttributes.isExecutable()));
			map.put("readOnly", cleanseString(resourceAttributes.isReadOnly()));
			map.put("archive", cleanseString(resourceAttributes.isArchive()));
		} else {
			map.put("hidden", PROP_NA);
			map.put("symbolicLink", PROP_NA);
			map.put("executable", PROP_NA);
			map.put("readOnly", PROP_NA);
			map.put("archive", PROP_NA);
		}
	
		return map;
	}

	/**
	 * Each property key becomes qualifier + joinKey + localName, so qualifier "abc", local name
	 * "enc" and "#" give "abc#enc". Unlike the session helper, joinKey is used as given; every
	 * caller here passes "#".
	 */
	private static final Map<String,String> flatMapIResourcePersistentPropertiesSpecific(
			IResource resource, Map<String,String> origMap, String joinKey) {
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>() : origMap);

		// Dereference.
		if (resource == null) {
			return map;
		}

		try {
			Map<QualifiedName, String> persistentProperties = resource.getPersistentProperties();
			for (Entry<QualifiedName,String> entry: persistentProperties.entrySet()) {
				QualifiedName key = entry.getKey();
				StringBuffer fullKey = new StringBuffer().append(key.getQualifier()).append(joinKey).append(key.getLocalName());
				map.put(fullKey.toString(), cleanseString(entry.getValue()));
			}
		} catch (CoreException e) {}
		return map;
	}
	
	private static final Map<String,String> flatMapIResourceSessionPropertiesSpecific(
			IResource resource, Map<String,String> origMap, String joinQualifier) {
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>() : origMap);

		// Dereference.
		if (resource == null) {
			return map;
		}

		// A null or empty join falls back to ".", so "abc" and "enc" would give "abc.enc"; every
		// caller here passes "#".
		final String join = (joinQualifier == null || 
				joinQualifier.isEmpty() ? "." : joinQualifier);

		try {
			Map<QualifiedName, Object> sessionProperties = resource.getSessionProperties();
			for (Entry<QualifiedName,Object> entry: sessionProperties.entrySet()) {
				QualifiedName key = entry.getKey();
				StringBuffer fullKey = new StringBuffer().append(key.getQualifier()).append(join).append(key.getLocalName());
				// Session values are arbitrary objects, so their toString text is what gets
				// recorded.
				map.put(fullKey.toString(), cleanseString(entry.getValue()));
			}
		} catch (CoreException e) {}
		
		return map;
	}

	/**
	 * Records what each encoding utility reports for the file, keyed by a label naming the call,
	 * so answers from project, team, EGit and EWM sources can be compared side by side. Null
	 * answers show as "<n/a>".
	 */
	private static final Map<String,String> flatMapFileEncodingAPISpecific(
			IFile file, Map<String,String> origMap) {
		Map<String,String> map = (origMap == null ? new LinkedHashMap<String,String>() : origMap);
		
		// Dereference.
		if (file == null) {
			return map;
		}

		map.put("ProjectFileUtils.getFileExplicitCharsetEncoding(file)", cleanseString(ProjectFileUtils.getFileExplicitCharsetEncoding(file)));
		map.put("ProjectFileUtils.getFileImplicitCharsetEncoding(file)", cleanseString(ProjectFileUtils.getFileImplicitCharsetEncoding(file)));
		// This value does not depend on the file, so it repeats in every file's output.
		map.put("ProjectFileUtils.getSystemPropertyEncoding()", cleanseString(ProjectFileUtils.getSystemPropertyEncoding()));

		map.put("TeamFileUtils.getTeamEncoding(file)", cleanseString(TeamFileUtils.getTeamEncoding(file)));
		map.put("TeamFileUtils.getEgitGitAttributesEncoding(file)", cleanseString(TeamFileUtils.getEgitGitAttributesRemoteEncoding(file)));
		map.put("TeamFileUtils.getEWMIntegrationEncoding(file)", cleanseString(TeamFileUtils.getEWMIntegrationRemoteEncoding(file)));

		map.put("EGitTeamFileUtils.getZosWorkingTreeEncoding(file)", cleanseString(EGitTeamFileUtils.getZosWorkingTreeEncoding(file)));
		map.put("EGitTeamFileUtils.getGitEncoding(file)", cleanseString(EGitTeamFileUtils.getGitEncoding(file)));
		
		map.put("EWMTeamFileUtils.getUserRemoteEncoding(file) remote.codepage", cleanseString(EWMTeamFileUtils.getUserRemoteEncoding(file)));
		map.put("EWMTeamFileUtils.getUserFileEncoding(file) mvsCodepage", cleanseString(EWMTeamFileUtils.getUserFileEncoding(file)));
		map.put("EWMTeamFileUtils.getUserLocalEncoding(file) local.codepage", cleanseString(EWMTeamFileUtils.getUserLocalEncoding(file)));		
		return map;
	}

	/**
	 * Adds five headers prefixed "*Workspace Root"; a null workspace or a null root adds nothing.
	 */
	public final static Map<String, Map<String,String>> flatMapIWorkspaceInformation(
			IWorkspace workspace, Map<String, Map<String,String>> origHeaderMap) {
		Map<String, Map<String,String>> headerMap = (origHeaderMap == null ? new LinkedHashMap<String, Map<String,String>>() : origHeaderMap);
		
		if (workspace == null) {
			return headerMap;
		}
		
		// Extract the workspace root.
		IWorkspaceRoot root = workspace.getRoot();
		
		// Get workspace root information.
		if (root != null) {
			// The root is a container, so both the resource and container helpers apply to it.
			headerMap.put("*Workspace Root Resource", flatMapIResourceSpecific(root, null));
			headerMap.put("*Workspace Root Container", flatMapIContainerSpecific(root, null));
			headerMap.put("*Workspace Root Resource Persistent Properties", flatMapIResourcePersistentPropertiesSpecific(root, null, "#"));
			headerMap.put("*Workspace Root Resource Session Properties", flatMapIResourceSessionPropertiesSpecific(root, null, "#"));
			headerMap.put("*Workspace Root Resource Attributes", flatMapIResourceAttributeSpecific(root, null));
		}
		
		return headerMap;
	}
	
	/**
	 * Adds five project headers plus "*Project Natures".
	 */
	public final static Map<String, Map<String,String>> flatMapIProjectInformation(
			IProject project, Map<String, Map<String,String>> origHeaderMap) {
		Map<String, Map<String,String>> headerMap = (origHeaderMap == null ? new LinkedHashMap<String, Map<String,String>>() : origHeaderMap);
		
		if (project == null) {
			return headerMap;
		}
		
		headerMap.put("*Project Resource", flatMapIResourceSpecific(project, null));
	
		headerMap.put("*Project Container", flatMapIContainerSpecific(project, null));
	
		headerMap.put("*Project Resource Persistent Properties", flatMapIResourcePersistentPropertiesSpecific(project, null, "#"));
		headerMap.put("*Project Resource Session Properties", flatMapIResourceSessionPropertiesSpecific(project, null, "#"));
		headerMap.put("*Project Resource Attributes", flatMapIResourceAttributeSpecific(project, null));
	
		// Maps each nature id to "true", so natures ["a.nature", "b.nature"] give two entries.
		// Repeated ids collapse into one key.
		Map<String,String> map = new LinkedHashMap<String,String>();
		try {
			IProjectDescription description = project.getDescription();
			if (description != null) {
				String[] natures = description.getNatureIds();
				if (natures != null) {
					for (int i = 0; i < natures.length; i++) {
						map.put(natures[i], Boolean.TRUE.toString());
					}
				}
			}
		} catch (CoreException e) {}
		// Added even when the description could not be read, in which case it is empty.
		headerMap.put("*Project Natures", map);
		return headerMap;
	}

	/**
	 * Adds six file headers. Basic resource data goes under "*File Resource" so it does not
	 * collide with container or project headers when these are combined.
	 */
	public final static Map<String, Map<String,String>> flatMapIFileInformation(
			IFile file, Map<String, Map<String,String>> origHeaderMap) {
		Map<String, Map<String,String>> headerMap = (origHeaderMap == null ? new LinkedHashMap<String, Map<String,String>>() : origHeaderMap);
		
		if (file == null) {
			return headerMap;
		}
		
		headerMap.put("*File", flatMapIFileSpecific(file, null));
		headerMap.put("*File Content", flatMapIFileContentDescriptionSpecific(file, null));
		headerMap.put("*File Resource", flatMapIResourceSpecific(file, null));
	
		headerMap.put("*File Resource Persistent Properties", flatMapIResourcePersistentPropertiesSpecific(file, null, "#"));
		headerMap.put("*File Resource Session Properties", flatMapIResourceSessionPropertiesSpecific(file, null, "#"));
		headerMap.put("*File Resource Attributes", flatMapIResourceAttributeSpecific(file, null));

		return headerMap;
	}

	/**
	 * Adds the container's charset header followed by its resource, property and attribute
	 * headers.
	 */
	public final static Map<String, Map<String,String>> flatMapIContainerInformation(
			IContainer container, Map<String, Map<String,String>> origMap) {
		Map<String, Map<String,String>> headerMap = (origMap == null ? new LinkedHashMap<String, Map<String,String>>() : origMap);
		
		if (container == null) {
			return headerMap;
		}
		
		headerMap.put("*Container", flatMapIContainerSpecific(container, null));
		headerMap.put("*Container Resource", flatMapIResourceSpecific(container, null));
	
		headerMap.put("*Container Resource Persistent Properties", flatMapIResourcePersistentPropertiesSpecific(container, null, "#"));
		headerMap.put("*Container Resource Session Properties", flatMapIResourceSessionPropertiesSpecific(container, null, "#"));
		headerMap.put("*Container Resource Attributes", flatMapIResourceAttributeSpecific(container, null));
	
		return headerMap;
	}
	
	/**
	 * Adds the headers common to any resource, without type-specific data.
	 */
	public final static Map<String, Map<String,String>> flatMapIResourceInformation(
			IResource resource, Map<String, Map<String,String>> origMap) {
		Map<String, Map<String,String>> headerMap = (origMap == null ? new LinkedHashMap<String, Map<String,String>>() : origMap);
		
		if (resource == null) {
			return headerMap;
		}
		
		headerMap.put("*Resource", flatMapIResourceSpecific(resource, null));
		headerMap.put("*Resource Persistent Properties", flatMapIResourcePersistentPropertiesSpecific(resource, null, "#"));
		headerMap.put("*Resource Session Properties", flatMapIResourceSessionPropertiesSpecific(resource, null, "#"));
		headerMap.put("*Resource Attributes", flatMapIResourceAttributeSpecific(resource, null));
	
		return headerMap;
	}
	
	public final static Map<String, Map<String,String>> flatMapFileEncodingInformation(
			IFile file, Map<String, Map<String,String>> origMap) {
		Map<String, Map<String,String>> headerMap = (origMap == null ? new LinkedHashMap<String, Map<String,String>>() : origMap);
		
		if (file == null) {
			return headerMap;
		}
	
		// Produces a single header holding every encoding utility's answer for the file.
		headerMap.put("*FileUtils Encoding", flatMapFileEncodingAPISpecific(file, null));
	
		return headerMap;
	}
	
	/**
	 * The call order fixes the printed order because the shared map keeps insertion order: file,
	 * parent container, project, workspace root, team data, then encoding data. Header names
	 * differ per level, so nothing is overwritten within one call. Reusing a map from an earlier
	 * call replaces same-named headers while keeping their first positions.
	 */
	public final static Map<String, Map<String,String>> flatMapFullIFileInformation(
			IFile file, Map<String, Map<String,String>> origHeaderMap) {
		Map<String, Map<String,String>> headerMap = (origHeaderMap == null ? new LinkedHashMap<String, Map<String,String>>() : origHeaderMap);
		
		if (file == null) {
			return headerMap;
		}
		
		flatMapIFileInformation(file, headerMap);
	
		// For a file directly under a project, getParent returns the project itself, so the
		// container headers then describe the project.
		flatMapIContainerInformation(file.getParent(), headerMap);
		
		flatMapIProjectInformation(file.getProject(), headerMap);
	
		flatMapIWorkspaceInformation(file.getWorkspace(), headerMap);
	
		// Add team (Eclipse integrations) data.
		TeamFileInformationFlatMap.flatMapTeamInformation(file, headerMap);

		// Add file encoding data.
		flatMapFileEncodingInformation(file, headerMap);
		
		return headerMap;
	}

	/**
	 * Records headers for the folder's parent container, its project and the workspace root, in
	 * that order.
	 */
	public final static Map<String, Map<String,String>> flatMapFullIFolderInformation(
			IFolder folder, Map<String, Map<String,String>> origHeaderMap) {
		Map<String, Map<String,String>> headerMap = (origHeaderMap == null ? new LinkedHashMap<String, Map<String,String>>() : origHeaderMap);
		
		if (folder == null) {
			return headerMap;
		}
		
		flatMapIContainerInformation(folder.getParent(), headerMap);
		
		flatMapIProjectInformation(folder.getProject(), headerMap);
	
		flatMapIWorkspaceInformation(folder.getWorkspace(), headerMap);
		
		return headerMap;
	}

	/**
	 * Records project headers followed by workspace-root headers in the shared map.
	 */
	public final static Map<String, Map<String,String>> flatMapFullIProjectInformation(
			IProject project, Map<String, Map<String,String>> origHeaderMap) {
		Map<String, Map<String,String>> headerMap = (origHeaderMap == null ? new LinkedHashMap<String, Map<String,String>>() : origHeaderMap);
		
		if (project == null) {
			return headerMap;
		}
		
		flatMapIProjectInformation(project, headerMap);
	
		flatMapIWorkspaceInformation(project.getWorkspace(), headerMap);
		
		return headerMap;
	}

}
