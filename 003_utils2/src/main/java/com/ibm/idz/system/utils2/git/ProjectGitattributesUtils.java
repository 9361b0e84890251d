package com.ibm.idz.system.utils2.git;

import com.ibm.idz.system.utils2.EGitTeamFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Utility class that algorithmically determines Git Attribute related information for file Eclipse
 * resources that are considered to be part of an Eclipse IProject, managed by Git repositories.
 */
public class ProjectGitattributesUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private ProjectGitattributesUtils() {
		// nothing
	}

	/**
	 * Will transform a given {@link IFile} Eclipse resource that is expected to be part of an
	 * Eclipse IProject resource into the appropriate format for being considered against a matching
	 * .gitattributes file. This method uses the {@code inputFile} its associate IProject resource
	 * location to determine what the relative path between the project location and the file's
	 * location in the host file system for using a matching .gitattributes file when looking to
	 * match against a line pattern in the file to get the Git attributes that should apply to the
	 * give {@code inputFile}.
	 *
	 * @param inputFile an Eclipse file that is expected to be a file that is managed by an
	 * {@link IGitRepository}.
	 * @return the String representation of the file that will be processed by the matching
	 * .gitattributes file.
	 */
	public static String getAdjustedNameForMatchingProjectGitattributesFile(IFile inputFile) {
		if(inputFile == null) {
			return null;
		}

		IProject project = inputFile.getProject();
		IPath filePath = inputFile.getLocation();
		IPath projectPath = project == null ? null : project.getLocation();

		// Get the path that is relative to the location of the project.
		IPath relFilePath = (filePath != null && projectPath != null) ? filePath.makeRelativeTo(projectPath) : null;

		// Get a String representation of the relative project path.
		// Use portable string so that directory separators are always "/".
		String relFilePathString = (relFilePath == null) ? null : relFilePath.toPortableString();

		return relFilePathString;
	}

	/**
	 * Will return the specific raw .gitattributes file, which is a java.io File, for the 
	 * provided Eclipse Git managed Project resource. If the expected .gitattributes file 
	 * can not be found, then this method will return {@code null}.
	 *
	 * @param inputFile an Eclipse file that is expected to be a file that is managed by an
	 * {@link IGitRepository}
	 *
	 * @return File, specifically the java.io file instance that represents a .gitattribute path.
	 *         If the .gitattribute file can not be determined, then {@code null} is returned.
	 */
	public static File getProjectGitattributes(IFile inputFile) {

		IPath gitRepositoryPath = EGitTeamFileUtils.getGitRepositoryPath(inputFile);

		if(gitRepositoryPath == null) {
			return null;
		}

		return ProjectGitattributesUtils.getProjectGitattributes(inputFile, gitRepositoryPath);

	}

	/**
	 * Will return the specific raw .gitattributes file, which is a java.io File, for the
	 * provided Eclipse Git managed Project resource. If the file lies in the working tree of the
	 * repository, the method will search up the path, starting in the folder of the file and
	 * ending at the root of the working tree. Otherwise the whole working tree is searched for
	 * a .gitattributes file. If the expected .gitattributes file can not be found, then this
	 * method will return {@code null}.
	 *
	 * @param inputFile an Eclipse file that is expected to be a file that is managed by an
	 * {@link IGitRepository}
	 * @param gitRepositoryPath an IPath representing the specific path to the Git repository,
	 * which is used to bound how far up the user's directory hierarchy to search for .gitattributes
	 * files.
	 *
	 * @return File, specifically the java.io file instance that represents a .gitattribute path.
	 *         If the .gitattribute file can not be determined, then {@code null} is returned.
	 */
	public static File getProjectGitattributes(IFile inputFile, IPath gitRepositoryPath) {
		if(inputFile == null || gitRepositoryPath == null) {
			return null;
		}

		// Top-level entries of the working tree seed the full search; listFiles returns null when
		// the folder cannot be listed.
		File gitFolder = gitRepositoryPath.removeLastSegments(1).toFile();
		ArrayList<File> fileList = new ArrayList<>();
		File[] gitFiles = gitFolder.listFiles();
		if (gitFiles != null) {
			Collections.addAll(fileList, gitFiles);
		}
		File gitattributesFile = null;

		// The upward walk starts in the folder that holds the file.
		IPath localPath = inputFile.getLocation().removeLastSegments(1);

		// Is this file in the working tree of the Git repository?
		boolean fileContainedInGitProject = gitRepositoryPath.removeLastSegments(1).isPrefixOf(localPath);

		if(fileContainedInGitProject) {
			IPath currentPath = localPath;

			do {
				File currentFolder = currentPath.toFile();
				if (currentFolder.isDirectory()) {

					File[] currentFolderFiles = currentFolder.listFiles();

					if(currentFolderFiles != null) {
						for(File file : currentFolderFiles) {
							// Names compare case-insensitively, and the nearest folder going
							// upward wins; the break ends the folder scan and the loop condition
							// then ends the walk.
							if(file.getName().equalsIgnoreCase(".gitattributes")) { //$NON-NLS-1$
								gitattributesFile = file;
								break;
							}
						}
					}

				}

				currentPath = currentPath.removeLastSegments(1);
			} while(gitattributesFile == null && !currentPath.equals(gitRepositoryPath.removeLastSegments(2)));
		}


		if(gitattributesFile == null && !fileContainedInGitProject) {
			// Breadth-first search through the working tree; folder contents are appended while iterating.
			for (int i = 0; i < fileList.size(); i++) {
				File file = fileList.get(i);
				if (file.isDirectory()) {
					File[] folderFiles = file.listFiles();
					if (folderFiles != null) {
						Collections.addAll(fileList, folderFiles);
					}
				} else {

					// The first match in search order is returned; File.listFiles gives no
					// guaranteed order within a folder.
					if(file.getName().equalsIgnoreCase(".gitattributes")) { //$NON-NLS-1$

						gitattributesFile = file;
						break;

					}

				}
			}
		}

		return gitattributesFile;

	}


}
