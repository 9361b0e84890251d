package com.ibm.idz.system.utils2;

import com.ibm.ftt.common.tracing.Trace;
import com.ibm.idz.system.util.SystemUtils;
import com.ibm.idz.system.utils2.git.CascadedGitattributesUtils;
import com.ibm.idz.system.utils2.git.GitAttributesUtils;
import com.ibm.idz.system.utils2.git.MappedGitAttributeUtils;
import com.ibm.idz.system.utils2.git.ProjectGitattributesUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.teamremote.IEGitTeamFileConstants;
import com.ibm.idz.system.utils2.teamremote.file.EGitTeamFileInfoUtils;
import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfo;
import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;

public class EGitTeamFileUtils
{
	
	private EGitTeamFileUtils()
	{
		
	}
	
    //	Copyright statement to go into the class file
    public static final String   COPY_RIGHT =
        	"  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved."
                + "  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Lets callers skip EGit-specific work when the EGit core bundle is not present.
	 */
	public static final boolean isEGitInstalled()
	{
		return SystemUtils.platformHasBundle("org.eclipse.egit.core");
	}
	
	public static final boolean isGitProject(IProject localProject)
	{
		String repoProp = null;
		// Null or closed projects are never Git projects.
		if (localProject != null && localProject.isAccessible())
		{
			try
			{
				// Only EGit's provider id in the project's repository property counts. A read
				// failure is swallowed and treated as not a Git project.
				repoProp = localProject.getPersistentProperty(IEGitTeamFileConstants.PROJECT_REPOSITORY_QUALIFIEDNAME);
			}
			catch (CoreException e)
			{
			}
		}

		return "org.eclipse.egit.core.GitProvider".equals(repoProp);
	}
	
	public static final boolean isGitProject(IResource anyResource)
	{
		if (anyResource == null)
		{
			return false;
		}
		IProject localProject = anyResource.getProject();
		if (localProject == null)
		{
			return false;
		}
		else
		{
			return isGitProject(localProject);
		
		}
		
	}
	
	public static final List<IProject> getGitProjects()
	{
		// Returns an empty list when the workspace has no Git projects; order follows the
		// workspace project array.
		List<IProject> gitProjects = new LinkedList<IProject>();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot workspaceRoot = workspace.getRoot();
		IProject[] projects = workspaceRoot.getProjects();
		for (IProject project : projects)
		{
			if (isGitProject(project))
			{
				gitProjects.add(project);
			}
		}
		return gitProjects;
	}
	
	public static final boolean anyGitProjects()
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot workspaceRoot = workspace.getRoot();
		IProject[] projects = workspaceRoot.getProjects();
		// Stops at the first Git project found, so it is cheaper than checking getGitProjects for
		// emptiness.
		for (IProject project : projects)
		{
			if (isGitProject(project))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Check that this file resource is accessible, not hidden, in a git controlled project, doesn't begin with a ".", and is not in a hidden directory (one beginning with a "."). 
	 * 
	 * @param file
	 * @return true if accessible, NOT hidden, git controlled, NOT begin with ".", and NOT in special directory.
	 */
	public static final boolean validGitControlledFile(IFile file){
		// The null test must stay first because every later check dereferences file.
		if (!(file != null && file.isAccessible() && !file.isHidden() && isGitProject(file) && !file.getName().startsWith(".") &&!pathContainsSpecialDirectory(file)))
			{
			return false;
			}
		return true;
	}
	private static final boolean pathContainsSpecialDirectory(IResource resource){
		if (resource == null)
		{
			return false;
		}
		// For a file the parent folder is checked; the file's own name is tested separately by the
		// caller.
		IContainer container = (resource instanceof IContainer)?(IContainer) resource:resource.getParent();
		if (container == null){
			return false;
		}
		IPath path = container.getFullPath();
		if (path == null){  // If the path is null, we should surely avoid exception
			return false;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot workspaceRoot = workspace.getRoot();
        IPath workspacePath = workspaceRoot.getFullPath();
        // Relative to the workspace root the segments are project and folder names, e.g.
        // "/proj/.settings/a.txt" checks "proj" and ".settings" and returns true.
        path = path.makeRelativeTo(workspacePath);
        for (String segment:path.segments()){
        	if (segment.startsWith(".")){
        		return true;
        	}
        }
		return false;
	}
	
	public static IPath getGitRepositoryPath(IFile anyFile)
	{
		if (anyFile == null)
		{
			return null;
		}
		IProject localProject = anyFile.getProject();
		if (localProject == null)
		{
			return null;
		}
		IPath gitRepositoryPath = getGitRepositoryPath(localProject);
		return gitRepositoryPath;
	}
	
	public static IPath getGitRepositoryPath(IProject localProject)
	{
		if (localProject == null)
		{
			return null;
		}
		// The bundle check comes before the reflective lookup below; without EGit the mapping
		// class cannot be loaded.
		if (!isEGitInstalled())
		{
			return null;
		}
		
		if (!isGitProject(localProject))
		{
			return null;
		}
		
		Map<QualifiedName, Object> fileProperties;
		try
		{
			fileProperties = localProject.getSessionProperties();
		}
		catch (CoreException e)
		{
			Trace.trace(EGitTeamFileUtils.class, "com.ibm.idz.system.utils2", 2, "Core Exception", e);
			return null;
		}
		
		if (fileProperties == null)
		{
			return null;
		}
		
		// The session property holds EGit's RepositoryMapping object, not a path. Null means EGit
		// has not mapped this project in the current session.
		Object gitData = fileProperties.get(IEGitTeamFileConstants.EGIT_REPOSITORYMAPPING_QUALIFIEDNAME);
		if (gitData == null)
		{
			return null;
		}
		
		IPath gitRepositoryPath = null;
		try
		{
			// EGit classes are reached by reflection so this class loads and runs when EGit is
			// absent. Any failure to find, cast or call the mapping ends in null rather than an
			// exception.
			Class<?> classForRepositoryMapping = Class.forName("org.eclipse.egit.core.project.RepositoryMapping");
			Object repositoryMappingCastObject = classForRepositoryMapping.cast(gitData);
			Method getGitDirAbsolutePath = classForRepositoryMapping.getMethod("getGitDirAbsolutePath");
			Object gitDirAbsolutePathObject = getGitDirAbsolutePath.invoke(repositoryMappingCastObject);
			if (!(gitDirAbsolutePathObject instanceof IPath))
			{
				return null;
			}
			gitRepositoryPath = (IPath) gitDirAbsolutePathObject;
		}
		catch (ClassCastException|ClassNotFoundException|NoSuchMethodException|SecurityException|IllegalAccessException|IllegalArgumentException|InvocationTargetException e)
		{
			return null;
		}
		return gitRepositoryPath;
		
	}

	public static String getGitEncoding(IFile inputFile)
	{
		if (inputFile == null)
		{
			return null;
		}
		
		Map<String, IGitAttribute> finalMap = CascadedGitattributesUtils.getAttributesForFile(inputFile);
		if (finalMap == null)
		{
			return null;
		}
		
		// Attributes are resolved before the EGit check here, unlike the other getters; a non-Git
		// project still returns null.
		if (isEGitInstalled() && isGitProject(inputFile))
		{
			String inputEncoding = MappedGitAttributeUtils.valueOfGitEncoding(finalMap);
			return inputEncoding;
		}
		
		return null;
	}

	public static String getZosWorkingTreeEncoding(IFile inputFile)
	{
		if (inputFile == null)
		{
			return null;
		}
		
		if (isEGitInstalled() && isGitProject(inputFile))
		{
			Map<String, IGitAttribute> finalMap = CascadedGitattributesUtils.getAttributesForFile(inputFile);
			if (finalMap == null)
			{
				return null;
			}
			String inputEncoding = MappedGitAttributeUtils.valueOfZosWorkingTreeEncoding(finalMap);
			return inputEncoding;
		}
		else
		{
			return null;
		}
	}

	public static String getEncoding(IFile inputFile)
	{
		if (inputFile == null)
		{
			return null;
		}
		
		if (isEGitInstalled() && isGitProject(inputFile))
		{
			Map<String, IGitAttribute> finalMap = CascadedGitattributesUtils.getAttributesForFile(inputFile);
			if (finalMap == null)
			{
				return null;
			}
			String inputEncoding = MappedGitAttributeUtils.valueOfEncoding(finalMap);
			return inputEncoding;
		}
		else
		{
			return null;
		}
	}

	public static String getWorkingTreeEncoding(IFile inputFile)
	{
		if (inputFile == null)
		{
			return null;
		}
		
		if (isEGitInstalled() && isGitProject(inputFile))
		{
			Map<String, IGitAttribute> finalMap = CascadedGitattributesUtils.getAttributesForFile(inputFile);
			if (finalMap == null)
			{
				return null;
			}
			String inputEncoding = MappedGitAttributeUtils.valueOfWorkingTreeEncoding(finalMap);
			return inputEncoding;
		}
		else
		{
			return null;
		}
	}

	public static Boolean getIsBinaryContentType(IFile inputFile)
	{
		if (inputFile == null)
		{
			return null;
		}
		if (isEGitInstalled() && isGitProject(inputFile))
		{
			Map<String, IGitAttribute> finalMap = CascadedGitattributesUtils.getAttributesForFile(inputFile);
			if (finalMap == null)
			{
				return null;
			}
			Boolean isBinaryContentType = MappedGitAttributeUtils.isBinaryContentTypeSet(finalMap);
			return isBinaryContentType;
		}
		else
		{
			return null;
		}
	}

	public static String getLineSectionFromGitattributes(IFile inputFile, File gitattributesFile, IPath gitRepositoryPath, String linesection)
	{
		if (inputFile == null)
		{
			return null;
		}
		if (gitattributesFile == null)
		{
			return null;
		}
		if (gitRepositoryPath == null)
		{
			return null;
		}
		// The file's path in the working tree of the repository, e.g. "/src/A.cbl", since the
		// patterns are relative to the folder that holds the .git folder.
		String fullFilePath = inputFile.getLocation().makeRelativeTo(gitRepositoryPath.removeLastSegments(1)).makeAbsolute().toString();
		String value = null;
		try (FileReader fr = new FileReader(gitattributesFile); BufferedReader br = new BufferedReader(fr);)
		{
			for (String line; (line = br.readLine()) != null;)
			{
				if ((line != null) && (line.contains(linesection)))
				{
					// Fields are split on single spaces or tabs; the first field is the file
					// pattern and the others are attribute sections.
					String[] sections = line.split("[ \t]");
					String first = sections[0];
					// Only "*" is turned into a regex wildcard; other characters in the pattern
					// match themselves.
					String firstSub = Pattern.quote(first).replace("*", "\\E.*\\Q");
					// Making a path relative to itself leaves an empty path, so the prefix built
					// here is the root of the working tree, "/".
					IPath relativeRepoPath = gitRepositoryPath.makeRelativeTo(gitRepositoryPath);
					IPath repoPathWithSeparator = relativeRepoPath.addTrailingSeparator();
					String fullRegex = repoPathWithSeparator.toString();
					String fullRegexFirstSub = fullRegex.concat(firstSub);
					if (fullFilePath.matches(fullRegexFirstSub))
					{
						// Every matching line overwrites value, so the last matching line in the
						// file wins. A section that starts with linesection is stripped of it, e.g.
						// "encoding=IBM-037" with linesection "encoding=" gives "IBM-037".
						for (String section : sections)
						{
							if (section.startsWith(linesection))
							{
								value = section.replace(linesection, "").trim();
							}
						}
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// Read errors are traced, not thrown; the caller gets whatever value was found before
			// the error, or null.
			Trace.trace(EGitTeamFileUtils.class, "com.ibm.idz.system.utils2", 2, "File Not Found Exception", e);
		}
		catch (IOException e)
		{
			Trace.trace(EGitTeamFileUtils.class, "com.ibm.idz.system.utils2", 2, "IO Exception", e);
		}

		return value;
	}

	
	
	public static boolean matchesGitPattern(String pattern, String filePath)
	{
		return(GitAttributesUtils.matchesGitPattern(pattern, filePath));
	}
	
	
	public static String getAdjustedNameForProjectLevelMatching(IFile inputFile)
	{
		return(ProjectGitattributesUtils.getAdjustedNameForMatchingProjectGitattributesFile(inputFile));
	}
	
	public static String getAdjustedNameForMatchingGitAttributesFile(IFile inputFile, IFile gitattributes)
	{
		return(GitAttributesUtils.getAdjustedNameForMatchingGitAttributesFile(inputFile, gitattributes));
	}
	
	
	public static List<IFile> getAllGitAttributeFilesFor(IResource inputResource)
	{
		return(CascadedGitattributesUtils.getRelevantGitattributesIFileList(inputResource));
	}
	
	public static void mergeInGitAttributeMap(Map<String,IGitAttribute> existingMap, Map<String,IGitAttribute> newMap)
	{
		MappedGitAttributeUtils.mergeInGitAttributeMap(existingMap,newMap);
	}


    public static ITeamRemoteFileInfoUtils UTIL = new EGitTeamFileInfoUtils(); 

    
    public static String getLocalEncoding(IFile file)
    {
        String localEncoding = null;
        if (isEGitInstalled() && isGitProject(file))
        {
            // EGit attributes take priority; persistent properties are read only when they give
            // null.
            localEncoding = UTIL.getLocalEncoding(file);
            if (localEncoding == null)
            {
            	// still possible to have persistent properties set on the file due to some previous action (even in a EGit project)
            	localEncoding = TeamFileUtils.PERSISTENTUTIL.getLocalEncoding(file);
            }
        }

        return (localEncoding);
    }

    public static String getRemoteEncoding(IFile file)
    {
        String remoteEncoding = null;
        if (isEGitInstalled() && isGitProject(file))
        {
            remoteEncoding = UTIL.getRemoteEncoding(file);
            if (remoteEncoding == null)
            {
            	// still possible to have persistent properties set on the file due to some previous action (even in a EGit project)
            	remoteEncoding = TeamFileUtils.PERSISTENTUTIL.getRemoteEncoding(file);
            }
        }

        return (remoteEncoding);
    }

    public static String getContentType(IFile file)
    {
        String contentType = null;
        if (isEGitInstalled() && isGitProject(file))
        {
            contentType = UTIL.getContentType(file);
            if (contentType == null)
            {
            	// still possible to have persistent properties set on the file due to some previous action (even in a EGit project)
            	contentType = TeamFileUtils.PERSISTENTUTIL.getContentType(file);
            }
        }

        return (contentType);
    }

    public static boolean isBinaryTransfer(IFile file)
    {
        boolean isBinary = false;
        if (isEGitInstalled() && isGitProject(file))
        {
            isBinary = UTIL.isBinaryTransfer(file);
            // Only a false answer falls back, so a persistent binary flag can turn the result to
            // true but never to false.
            if (!isBinary)
            {
            	// still possible to have persistent properties set on the file due to some previous action (even in a EGit project)
            	isBinary = TeamFileUtils.PERSISTENTUTIL.isBinaryTransfer(file);
            }
        }

        return (isBinary);
    }

    public static int getRecordLength(IFile file)
    {
        int lrecl = 0;
        if (isEGitInstalled() && isGitProject(file))
        {
            lrecl = UTIL.getRecordLength(file);
            // A negative length means EGit reported no value. Outside Git projects the result
            // stays 0, and the fallback may still return a negative value.
            if (lrecl < 0)
            {
            	// still possible to have persistent properties set on the file due to some previous action (even in a EGit project)
            	lrecl = TeamFileUtils.PERSISTENTUTIL.getRecordLength(file);
            }
        }

        return (lrecl);
    }

	public static ITeamRemoteFileInfo getTeamRemoteFileInfo(IFile file)
    {
		// Unlike the other getters, there is no EGit or Git-project check before asking UTIL.
		ITeamRemoteFileInfo info = UTIL.getTeamRemoteFileInfo(file);
		if (info == null)
		{
			// still possible to have persistent properties set on the file due to some previous action (even in a EGit project)
        	info = TeamFileUtils.PERSISTENTUTIL.getTeamRemoteFileInfo(file);
		}
        return info;
    }

}
