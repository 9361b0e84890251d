package com.ibm.idz.system.utils2.git;

import com.ibm.idz.system.utils2.EGitTeamFileUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * This class defines static methods to help with many use cases regarding
 * cascading .gitattributes files.
 * <p>
 * Hierarchy-wise, the closer in the directory tree of the separate
 * <code>.gitattributes</code> files are to the current file, the greater
 * precedence or "weight" the <code>.gitattributes</code> file has.
 */
public class CascadedGitattributesUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Widgets, 5724-T07, Copyright Acme Widgets 2020, 2021" + 
			" All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by" +
			" GSA ADP Schedule Contract with Acme Widgets.";

	/**
	 * Get the hierarchically important relevant gitattributes to the resource.
	 * The list is returned in order from most important to least important in
	 * terms of precedence. The .gitattributes in the root of the project is
	 * returned as the last gitattributes in the list.
	 * 
	 * @param input
	 *            the resource for which we want all the relevant
	 *            <code>.gitattributes</code> files.
	 *            It can be an IFile or the folder containing the eventual IFile
	 *            underneath a project
	 * @return the list of <code>.gitattributes</code> files getting less specific
	 *         in applicability the farther down the list one goes. Will return
	 *         an empty list if nothing is found.
	 */
	public static List<IFile> getRelevantGitattributesIFileList(IResource input) {
		// A null or other resource matches neither type and gets an empty list.
		if (input instanceof IFile) {
			return getRelevantGitattributesIFileList((IFile)input);
		}
		else if (input instanceof IContainer) {
			return getRelevantGitattributesIFileList((IContainer)input);
		}
		return new ArrayList<IFile>();
	}
	
	/**
	 * Get the hierarchically important relevant gitattributes to the file.
	 * The list is returned in order from most important to least important in
	 * terms of precedence. The .gitattributes in the root of the project is
	 * returned as the last gitattributes in the list.
	 * 
	 * @param inputFile
	 *            the file for which we want all the relevant
	 *            <code>.gitattributes</code> files.
	 * @return the list of <code>.gitattributes</code> files getting less specific
	 *         in applicability the farther down the list one goes. Will return
	 *         an empty list if nothing is found.
	 */
	public static List<IFile> getRelevantGitattributesIFileList(IFile inputFile) {
		// The result depends only on the parent folder. The file name itself plays no part.
		IContainer fileParent = inputFile.getParent();
		return getRelevantGitattributesIFileList(fileParent);
	}

	/**
	 * Get the hierarchically important relevant gitattributes to the directory
	 * containing the eventual file. The list is returned in order from most
	 * important to least important in terms of precedence. The .gitattributes
	 * in the root of the project is returned as the last gitattributes in the
	 * list.
	 * <p>
	 * This will also be applied to a folder containing a file as well as linked
	 * folders.
	 * 
	 * @param fileParent
	 *            the folder containing the file for which we want all the
	 *            relevant <code>.gitattributes</code> files.
	 * @return the list of <code>.gitattributes</code> files getting less specific
	 *         in applicability the farther down the list one goes. Will return
	 *         an empty list if nothing is found.
	 */
	public static List<IFile> getRelevantGitattributesIFileList(IContainer fileParent) {
		List<IFile> gitAttributesFiles = new ArrayList<IFile>();
		// When fileParent is the project itself, the loop below is skipped and only the project
		// root file can be found.
		IProject localProject = fileParent.getProject();
		
		IPath gitRepoPath = EGitTeamFileUtils.getGitRepositoryPath(localProject);
		IPath projectPath = localProject.getLocation();
		IPath relGitPath;
		
		// relGitPath is the repository root relative to the project location. For a project at
		// /ws/repo/proj with repository /ws/repo/.git, it is "..". For a project at /ws/repo, it
		// is the empty path.
		if (gitRepoPath == null) {
			// Not a git repo at all, so break on the project itself with an empty path.
			relGitPath = projectPath.makeRelativeTo(projectPath);
		} else {
			// break on the root of the git repository, the folder containing the .git folder
			relGitPath = (gitRepoPath.removeLastSegments(1)).makeRelativeTo(projectPath);
		}
		IContainer container = fileParent;
		// The project itself is excluded here and checked once after the loop.
		while (!container.equals(localProject)) {
			IPath containerPath = container.getLocation();
			if (container.isLinked()) {
				if (containerPath == null) {
					// A linked folder may have no location of its own. A second attempt resolves
					// it through the project's folder handle, and if that is still null, the
					// folder is skipped and the walk continues upward.
					IFolder folder = localProject.getFolder(container.getProjectRelativePath());
					containerPath = folder.getLocation();
				}
			}
			if (containerPath != null) {
				// Appending and then relativising to the same container leaves the single segment
				// ".gitattributes", so the file is looked up directly inside the container.
				IPath gitattributesPath = containerPath.append(".gitattributes");
				IPath relativeGitattributesPath = gitattributesPath.makeRelativeTo(containerPath);
				IFile gitAttributesFile = container.getFile(relativeGitattributesPath);
				// Only existing files are listed, nearest folder first, which gives the
				// most-to-least precedence order.
				if (gitAttributesFile.exists()) {
					gitAttributesFiles.add(gitAttributesFile);
				}
				if (container.equals(localProject)) {
					break;
				}
				
				// Check if we hit the git folder
				IPath relContainerPath = containerPath.makeRelativeTo(projectPath);
				// The walk stops at a folder that is the repository root. When that root is the
				// project or lies above it (relGitPath "" or ".."), no folder matches, and the
				// walk runs up to the project.
				if (relContainerPath.equals(relGitPath)) {
					break;
				}
			}
			container = container.getParent();
		}
		
		// Finally check if we got the .gitattributes file in the root of the project. This is checking
		// the local location, not the remote one.
		IPath projectGitattributesPath = projectPath.append(".gitattributes");
		IPath relativeProjectGitattributesPath = projectGitattributesPath.makeRelativeTo(projectPath);
		IFile projectGitAttributesFile = localProject.getFile(relativeProjectGitattributesPath);
		if (projectGitAttributesFile.exists()) {
			gitAttributesFiles.add(projectGitAttributesFile);
		}
		return gitAttributesFiles;
	}

	/**
	 * Is the input file a cascaded .gitattributes to this resource.
	 * If the input resource is an IFile see if the .gitattributes file
	 * is applicable to it.
	 * If the input resource is an IContainer then see if the input .gitattributes
	 * would be a consideration in computing the appropriate file for use underneath
	 * the folder that the IContainer represents.
	 *
	 * @param gitattributes the .gitattributes file to check
	 * @param inputResource the resource for which we want gitattributes files relevant to
	 * @return true if the .gitattributes file is relevant to the resource.
	 */
	public static boolean isRelevantGitattributesToIResource(IFile gitattributes, IResource inputResource) {
		if (inputResource instanceof IFile) {
			return isRelevantGitattributesToIFile(gitattributes, (IFile)inputResource);
		}
		else if (inputResource instanceof IContainer) {
			return isRelevantGitattributesToIContainer(gitattributes, (IContainer)inputResource);
		}
		return false;
	}

	/**
	 * Is the input file a cascaded .gitattributes to this file.
	 * The folder containing the file is checked.
	 *
	 * @param gitattributes the .gitattributes file to check
	 * @param inputFile used to obtain the folder where the file is
	 * @return true if the .gitattributes file is relevant to the file.
	 */
	public static boolean isRelevantGitattributesToIFile(IFile gitattributes, IFile inputFile) {
		IContainer fileParent = inputFile.getParent();
		return isRelevantGitattributesToIContainer(gitattributes, fileParent);
	}

	/**
	 * Is the input file a gitattributes to this folder.
	 * This checks for this directly and hierarchically back.
	 *
	 * @param gitattributes the .gitattributes file to check
	 * @param fileParent the folder for which we want gitattributes files relevant to
	 * @return true if the .gitattributes file is relevant to the folder.
	 */
	public static boolean isRelevantGitattributesToIContainer(IFile gitattributes, IContainer fileParent) {
		IProject localProject = fileParent.getProject();
		
		IPath gitRepoPath = EGitTeamFileUtils.getGitRepositoryPath(localProject);
		IPath projectPath = localProject.getLocation();
		IPath relGitPath;
		
		if (gitRepoPath == null) {
			// Not a git repo at all, so break on the project itself.
			relGitPath = projectPath.makeRelativeTo(projectPath);
		} else {
			// break on the root of the git repository, the folder containing the .git folder
			relGitPath = (gitRepoPath.removeLastSegments(1)).makeRelativeTo(projectPath);
		}
		IContainer container = fileParent;
		while (!container.equals(localProject)) {
			IPath containerPath = container.getLocation();
			// The same linked-folder location fallback and the same stop rules as the list
			// builder, so a file is relevant exactly when that list would contain it.
			if (container.isLinked() && containerPath == null) {
				IFolder folder = localProject.getFolder(container.getProjectRelativePath());
				containerPath = folder.getLocation();
			}
			if (containerPath != null) {
				IPath gitattributesPath = containerPath.append(".gitattributes");
				IPath relativeGitattributesPath = gitattributesPath.makeRelativeTo(containerPath);
				IFile gitAttributesFile = container.getFile(relativeGitattributesPath);
				// This returns on the first match. The given file must both exist and equal the
				// candidate in this folder.
				if (gitAttributesFile.exists() && gitAttributesFile.equals(gitattributes)) {
					return true;
				}
				if (container.equals(localProject)) {
					break;
				}
				
				// Check if we hit the git folder
				IPath relContainerPath = containerPath.makeRelativeTo(projectPath);
				if (relContainerPath.equals(relGitPath)) {
					break;
				}
			}
			container = container.getParent();
		}
		
		// Finally check if we got the .gitattributes file in the root of the project. This is checking
		// the local location, not the remote one.
		IPath projectGitattributesPath = projectPath.append(".gitattributes");
		IPath relativeProjectGitattributesPath = projectGitattributesPath.makeRelativeTo(projectPath);
		IFile projectGitAttributesFile = localProject.getFile(relativeProjectGitattributesPath);
		// The project root file is relevant whenever it exists and matches, wherever the
		// repository root lies.
		if (projectGitAttributesFile.exists() && projectGitAttributesFile.equals(gitattributes)) {
			return true;
		}
		
		return false;
	}
	
	public static List<IGitattributesFile> getRelevantIGitattributesFileList(IResource resource) {
		// There is one model per listed file, kept in the same nearest-first order.
		List<IGitattributesFile> gitAttributeFileModels = new ArrayList<IGitattributesFile>();
		List<IFile> gitAttributesFiles = getRelevantGitattributesIFileList(resource);
		for (IFile gitAttributesFile : gitAttributesFiles) {
			IGitattributesFile gitAttributesFileModel = GitAttributesUtils.getGitattributesFile(gitAttributesFile);
			gitAttributeFileModels.add(gitAttributesFileModel);
		}
		return gitAttributeFileModels;
	}

	/**
	 * Return a map of the git attributes that apply to the input file, merged
	 * from the relevant <code>.gitattributes</code> files in order of precedence.
	 * <p> 
	 * If no relevant <code>.gitattributes</code> file is found, the attributes
	 * are looked up for the input file alone.
	 * 
	 * @param inputFile
	 *            The file we want to look to see if there are attributes
	 *            that apply to it.
	 *
	 * @return A map of the attributes for the input file. The key will be the
	 *         name of the attribute and the value will be the appropriate git
	 *         attribute. Will return an empty attribute map if nothing is found.
	 */
	public static Map<String, IGitAttribute> getAttributesForFile(IFile inputFile) {
		// mergeInGitAttributeMap lets the later map win, so the files, listed nearest first, are
		// merged farthest first and the nearest file takes precedence. LinkedHashMap keeps
		// first-insertion order.
		Map<String,IGitAttribute> map = new LinkedHashMap<String,IGitAttribute>();
		List<IFile> gitAttributesFiles = getRelevantGitattributesIFileList(inputFile);
		// With no cascaded files found, the attributes are looked up for the file alone.
		if(gitAttributesFiles.isEmpty()) {
			Map<String, IGitAttribute> modelMap = GitAttributesUtils.getGitAttributeMapForFile(inputFile);
			MappedGitAttributeUtils.mergeInGitAttributeMap(map,modelMap);
		} else {
			for (int i = gitAttributesFiles.size() - 1; i >= 0; i--) {
				Map<String,IGitAttribute> modelMap = GitAttributesUtils.getGitAttributeMapForFile(inputFile, gitAttributesFiles.get(i));
				MappedGitAttributeUtils.mergeInGitAttributeMap(map, modelMap);
			}
		}
		return map;
	}

	

}
