package com.ibm.idz.system.utils2.git;

import com.ibm.ftt.common.tracing.Trace;
import com.ibm.idz.system.utils2.EGitTeamFileUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesFile;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesLine;
import com.ibm.idz.system.utils2.git.gitattributes.internal.GitattributesFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * Utility class that algorithmically determines Git Attribute related information for file Eclipse
 * resources based on the {@link IGitattributesFile} model class.
 */
public class GitAttributesUtils {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp.2020, 2026 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public static final String PATTERN_EVERYTHING = "*";
	public static final String PATTERN_EVERYTHING_MOD = ".*";
	public static final String PATTERN_EVERYTHING_MODFORFILE = "*.*";

	public static final String REGEX_DOT = "."; //$NON-NLS-1$
	public static final String REGEX_ESCAPED_DOT = "\\."; //$NON-NLS-1$
	public static final String REGEX_ANCHOR_START = "^"; //$NON-NLS-1$
	public static final String REGEX_ANCHOR_END = "$"; //$NON-NLS-1$

	// Git glob patterns use * and ? which are not interpreted identically in Java regex,
	// so we must convert Git glob patterns to valid Java regex by:
	// 1. Temporarily replace Git * and ? with markers to preserve them
	// 2. Escape regex special characters
	// 3. Unescape Git * and ? markers to convert them to their regex equivalents
	private static final String GLOB_STAR = "*"; //$NON-NLS-1$
	private static final String GLOB_QUESTION = "?"; //$NON-NLS-1$
	/**
	 * Regex metacharacters to escape, captured as group 1. * and ? are left out because they are
	 * already placeholders when this runs.
	 */
	private static final String REGEX_SPECIAL_CHARS = "([.+(){}\\[\\]^$|\\\\])"; //$NON-NLS-1$
	/**
	 * Replacement meaning a literal backslash followed by the captured character, so ( becomes \(
	 * in the regex.
	 */
	private static final String REGEX_ESCAPE_REPLACEMENT = "\\\\$1"; //$NON-NLS-1$
	/**
	 * Private-use code points that the escape step leaves untouched. Any such character already
	 * present in a pattern would be turned into a wildcard as well.
	 */
	private static final String PLACEHOLDER_STAR = "\uE000"; //$NON-NLS-1$
	private static final String PLACEHOLDER_QUESTION = "\uE001"; //$NON-NLS-1$

	private GitAttributesUtils() {
		// nothing
	}
	
	/**
	 * Tests if the given Git pattern matches the given query path string. The query path string
	 * is a string representation of a path in a Git repository, relative to the root of that
	 * Git repository (including the filename). The Git pattern string may contain the following
	 * special characters:
	 * <ul>
	 * <li><b>*</b> match zero or more characters</li>
	 * <li><b>?</b> match exactly one character</li>
	 * </ul>
	 * <p>
	 * The following example tests would return true (match is made):
	 * <ul>
	 * <li>{@code matchesGitPattern("*" , "data")}</li>
	 * <li>{@code matchesGitPattern("*" , "data/JClib.jcl")}</li>
	 * <li>{@code matchesGitPattern("*.jcl" , "data/JClib.jcl")}</li>
	 * <li>{@code matchesGitPattern("*.j*l" , "data/JClib.jcl")}</li>
	 * <li>{@code matchesGitPattern("*log" , "data/syslog")}</li>
	 * <li>{@code matchesGitPattern("*log*" , "data/syslogfile")}</li>
	 * <li>{@code matchesGitPattern("*.log" , "data/syslog.log")}</li>
	 * </ul>
	 * <p>
	 * The following example test would return false (no match made):
	 * <ul>
	 * <li>{@code matchesGitPattern("log" , "data/syslog")}</li>
	 * <li>{@code matchesGitPattern(".conifg" , "data/.config")}</li>
	 * <li>{@code matchesGitPattern("*.jcl" , "data/syslog.log")}</li>
	 * </ul>
	 * <p>
	 * This method should not use any Eclipse-specific resources such as {@link IFile} for this
	 * low-level translation functionality.
	 * 
	 * @param pattern An actual String of the Git pattern that is to be resolved to a Java regex
	 * pattern and then matched with the "query path".
	 * @param filePath That actual String representation of pathname to the artifact being tested
	 * for matching against the {@code pattern} String.
	 * @return boolean for whether a match is made or not.
	 */
	public static boolean matchesGitPattern(String pattern, String filePath) {

		// Without a path, only the match-everything pattern is considered a match.
		if(filePath == null) {
			// A null path matches only the exact pattern *; a pattern such as *.* does not.
			return pattern.equals(PATTERN_EVERYTHING);
		}

		// 1. Replace Git wildcards with placeholders
		String regex = pattern;
		// Replacing * and ? first is required: if they were expanded to .* and . before escaping,
		// those inserted dots would be escaped into literal dots.
		regex = regex.replace(GLOB_STAR, PLACEHOLDER_STAR);
		regex = regex.replace(GLOB_QUESTION, PLACEHOLDER_QUESTION);
		
		// 2. Escape the remaining content
		regex = regex.replaceAll(REGEX_SPECIAL_CHARS, REGEX_ESCAPE_REPLACEMENT);

		// 3. Convert placeholders
		// * -> .*
		// ? -> .
		regex = regex.replace(PLACEHOLDER_STAR, PATTERN_EVERYTHING_MOD);
		// ? matches exactly one character, again including /.
		regex = regex.replace(PLACEHOLDER_QUESTION, REGEX_DOT);

		// 4. Anchor the pattern
		if (!regex.startsWith(REGEX_ANCHOR_START)) {
			regex = REGEX_ANCHOR_START + regex;
		}
		if (!regex.endsWith(REGEX_ANCHOR_END)) {
			regex = regex + REGEX_ANCHOR_END;
		}

		// String.matches must match the whole path, so log does not match data/syslog while *log
		// does.
		return filePath.matches(regex);

	}

	/**
	 * Will transform a given {@link IFile} Eclipse resource that is expected to be part of an
	 * {@link IGitRepository} into the appropriate format for being considered against a matching
	 * .gitattributes file. This method uses {@code gitAttributeFile} to determine its parent
	 * {@link IFolder} directory to determine what the relative path between the input file and the
	 * associated .gitattributes file.
	 * 
	 * @param inputFile an Eclipse file that is expected to be part of an {@link IGitRepository}
	 * resource.
	 * @param gitAttributesFile an Eclipse file that is expected to be a .gitattributes model file
	 * that will be considered to process the input file in relation to.
	 * @return the String representation of the file that will be processed by the matching
	 * .gitattributes file.
	 */
	public static String getAdjustedNameForMatchingGitAttributesFile(IFile inputFile, IFile gitAttributesFile) {
		if(inputFile == null) {
			return null;
		}

		// Get the project relative path of the file in question
		IPath proj_filePath = inputFile.getProjectRelativePath();

		// Without a .gitattributes file, the project relative path is used.
		if(gitAttributesFile == null) {
			// Without a .gitattributes file the project-relative path is returned as is.
			return proj_filePath == null ? null : proj_filePath.toPortableString();
		}

		// Paths are made relative to the folder holding the .gitattributes file. Example:
		// src/a/b.jcl with src/.gitattributes gives a/b.jcl; a .gitattributes at the project root
		// leaves the project-relative path unchanged.
		IPath proj_gitAttributesParentPath = gitAttributesFile.getParent().getProjectRelativePath();

		// Get the path that is relative to the parent of the given
		// .gitattributes model file.
		IPath relProjContainFilePath = (proj_filePath != null && proj_gitAttributesParentPath != null) ? proj_filePath.makeRelativeTo(proj_gitAttributesParentPath) : null;

		// Get a String representation of the relative project container path.
		// Use portable string so that directory separators are always "/".
		String relFilePathPortablString = (relProjContainFilePath == null) ? null : relProjContainFilePath.toPortableString();

		return relFilePathPortablString;
	}

	/**
	 * Checks whether a Git repository attribute file (IE: .gitattributes) actually was applied in the 
	 * process of determining the Git attributes for the given IFile.
	 *  
	 * @param inputFile input file to determine whether it is affected by the .gitattributes file or not.
	 * @param gitattributes the file that actually defines the Git attributes.
	 * @param gitAttributesFile model for the above file. 
	 * @return true if the .gitattribute container the file is under has been applied or false if .gitattributes
	 * file container does not apply to the file. 
	 */
	public static boolean affectedByGitAttributesFile(IFile inputFile, IFile gitattributes, IGitattributesFile gitAttributesFile) {
		// Without a file or a model there is nothing to match.
		if(inputFile == null || gitAttributesFile == null) {
			return false;
		}
		
		// The path is relative to the folder of gitattributes, or relative to the project when
		// gitattributes is null.
		String relFilePathString = getAdjustedNameForMatchingGitAttributesFile(inputFile, gitattributes);
		if(relFilePathString == null) {
			return false;
		}
		
		// Any matching line counts, even one that only unsets attributes.
		List<IGitattributesLine> gitAttrLines = gitAttributesFile.getMatchingLines(relFilePathString);
		if(gitAttrLines == null || gitAttrLines.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Will return what the value is associated with the given {@code attribute} String for the
	 * given file. This method uses a parsed .gitattributes file. If the expected .gitattributes
	 * file can not be parsed, then this method will return {@code null}.
	 * 
	 * @param inputFile an Eclipse file representing a resource that will be evaluated by the discovered
	 * .gitattributes file.
	 * @param gitattributesFile a file that represents a .gitattributes model file that
	 * will be resolved to find the value for the {@code inputFile}.
	 * @param attribute String representation of the attribute that will be evaluated for the
	 * given {@code inputFile}
	 * @return String that represents the value that the {@code attribute} is set to. If the
	 * .gitattributes file can not be determined or if the attribute does not
	 * have any value associated with it, then {@code null} is returned.
	 */
	public static String getValueInGitAttributes(IFile inputFile, File gitattributesFile, String attribute) {
		if(inputFile == null || gitattributesFile == null || attribute == null) {
			return null;
		}

		// These lookups use the file's path relative to the folder of the .gitattributes file, such
		// as src/a.jcl, since its patterns are relative to that folder.
		String fullFilePath = inputFile.getLocation().makeRelativeTo(IPath.fromOSString(gitattributesFile.getAbsoluteFile().getParent())).toString();
		// The file is parsed again on every call; a file that cannot be parsed yields null rather
		// than a value.
		IGitattributesFile gitAttributesFileModel = getGitattributesFile(gitattributesFile);
		if(gitAttributesFileModel == null) {
			return null;
		}

		String value = gitAttributesFileModel.valueForPath(attribute, fullFilePath);

		return value;
	}

	/**
	 * Will determine whether the given {@code attribute} String is set for the given file.
	 * Attributes in .gitattributes files are written/set as means
	 * that they are enabled, for example: {@code *.jcl binary}.
	 *
	 * @param inputFile an Eclipse file representing a resource that will be evaluated by the discovered
	 * .gitattributes file.
	 * @param gitattributesFile a file that represents a .gitattributes model file that
	 *            will be resolved to find the value for the {@code inputFile}.
	 * @param attribute String representation of the attribute that will be evaluated for the
	 *            given {@code inputFile}
	 * @return boolean that represents whether the {@code attribute} is set, {@code null} is
	 *         returned if it was indeterminate.
	 */
	public static Boolean getIsSetInGitAttributes(IFile inputFile, File gitattributesFile, String attribute) {
		if(inputFile == null || gitattributesFile == null || attribute == null) {
			return null;
		}

		String fullFilePath = inputFile.getLocation().makeRelativeTo(IPath.fromOSString(gitattributesFile.getAbsoluteFile().getParent())).toString();
		// A missing or unreadable file makes the result indeterminate, so null is returned instead
		// of false.
		IGitattributesFile gitAttributesFileModel = getGitattributesFile(gitattributesFile);
		if(gitAttributesFileModel == null) {
			return null;
		}

		Boolean isSet = gitAttributesFileModel.isSetForPath(attribute, fullFilePath);

		return isSet;
	}

	/**
	 * Will determine whether the given {@code attribute} String is unset for the given file.
	 * Attributes in .gitattributes files are written/unset as means
	 * that they are disabled, for example: {@code *.jcl -text}.
	 *
	 * @param inputFile an Eclipse file representing a resource that will be evaluated by the discovered
	 * .gitattributes file.
	 * @param gitattributesFile a file that represents a .gitattributes model file that
	 *            will be resolved to find the value for the {@code inputFile}.
	 * @param gitRepositoryPath an IPath representing the path to the Git repository; it must not be
	 * {@code null}.
	 * @param attribute String representation of the attribute that will be evaluated for the
	 *            given {@code inputFile}
	 * @return boolean that represents whether the {@code attribute} is unset, {@code null} is
	 *         returned if it was indeterminate.
	 */
	public static Boolean getIsUnsetInGitAttributes(IFile inputFile, File gitattributesFile, IPath gitRepositoryPath, String attribute) {
		if(inputFile == null || gitattributesFile == null || gitRepositoryPath == null || attribute == null) {
			return null;
		}

		String fullFilePath = inputFile.getLocation().makeRelativeTo(IPath.fromOSString(gitattributesFile.getAbsoluteFile().getParent())).toString();
		IGitattributesFile gitAttributesFileModel = getGitattributesFile(gitattributesFile);
		if(gitAttributesFileModel == null) {
			return null;
		}

		Boolean isUnset = gitAttributesFileModel.isUnsetForPath(attribute, fullFilePath);

		return isUnset;
	}

	/**
	 * Returns a {@link IGitattributesFile} model representation of the provided .gitattributes file,
	 * which is expected to be a File in the Git repository being accessed.
	 * 
	 * @param gitattributesFile .gitattributes maps to a given file as a raw file.
	 * @return IGitattributesFile model representation of the real .gitattributes file.
	 */
	public static IGitattributesFile getGitattributesFile(File gitattributesFile) {
		if(gitattributesFile == null) {
			return null;
		}

		IGitattributesFile gitAttributesFileModel;
		try {
			// FileNotFoundException must stay caught before IOException, its superclass. Both are
			// traced and reported as null, so callers cannot tell a missing file from an
			// unreadable one.
			gitAttributesFileModel = GitattributesFile.processGitAttributesFromFile(gitattributesFile);
		} catch (FileNotFoundException e) {
			Trace.trace(GitAttributesUtils.class, "com.ibm.idz.system.utils2", 2, "File Not Found Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		} catch (IOException e) {
			Trace.trace(GitAttributesUtils.class, "com.ibm.idz.system.utils2", 2, "IO Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		return gitAttributesFileModel;
	}

	/**
	 * Returns a {@link IGitattributesFile} model representation of the provided .gitattributes Eclipse
	 * resource file, which is expected to an IFile in the modeled Eclipse IProject.
	 * 
	 * @param gitattributesIFile an Eclipse reference to the .gitattributes file of interest within the project.
	 * @return IGitattributesFile model representation of the provided .gitattributes file.
	 */
	public static IGitattributesFile getGitattributesFile(IFile gitattributesIFile) {
		if(gitattributesIFile == null) {
			return null;
		}

		IGitattributesFile gitAttributesFileModel;
		try {

			// Checked before getLocation so the resource exists and its project is open; otherwise
			// null is returned without tracing.
			if(!gitattributesIFile.isAccessible()) {
				return null;
			}

			File gitattributesFile = gitattributesIFile.getLocation().toFile();
			gitAttributesFileModel = GitattributesFile.processGitAttributesFromFile(gitattributesFile);

		} catch (FileNotFoundException e) {
			Trace.trace(GitAttributesUtils.class, "com.ibm.idz.system.utils2", 2, "File Not Found Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		} catch (IOException e) {
			Trace.trace(GitAttributesUtils.class, "com.ibm.idz.system.utils2", 2, "IO Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		return gitAttributesFileModel;
	}
	
	/**
	 * Returns a {@link IGitattributesFile} model representation of the provided .gitattributes Eclipse
	 * resource file, which is given as a String of the java.io File path to the file within the host
	 * file system.
	 * 
	 * @param gitattributesFilePath a java.io File 'path' for the path to the .gitattributes file.
	 * @return IGitattributesFile model representation of the provided .gitattributes file.
	 */
	public static IGitattributesFile getGitattributesFile(String gitattributesFilePath) {
		if(gitattributesFilePath == null) {
			return null;
		}

		IGitattributesFile gitAttributesFileModel;
		try {
			// Same parsing as the File overload, given a host file system path.
			gitAttributesFileModel = GitattributesFile.processGitAttributesFromFile(gitattributesFilePath);
		} catch (FileNotFoundException e) {
			Trace.trace(GitAttributesUtils.class, "com.ibm.idz.system.utils2", 2, "File Not Found Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		} catch (IOException e) {
			Trace.trace(GitAttributesUtils.class, "com.ibm.idz.system.utils2", 2, "IO Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		
		return gitAttributesFileModel;
	}

	/**
	 * Will get a key-value map of the defined Git Attributes for the given inputFile artifact that 
	 * will be made based on the provided gitattributes file. Be aware that this will not collect
	 * Git Attributes from any other .gitattributes file. 
	 * 
	 * @param inputFile file to get a key-value mapped list of what the defined Git Attributes are 
	 * specified for it. This method does not algorithmically determine the correct .gitattributes file,
	 * the source of this file must be explicitly given to this method through the functional
	 * signature.
	 * @param gitattributes .gitattributes file to consider what this file may have set for Git Attributes. 
	 * @return key-value mapping of the Git Attributes that are applied to the given inputFile, based on the
	 * specification in the gitattributes file provided.
	 */
	public static Map<String, IGitAttribute> getGitAttributeMapForFile(IFile inputFile, IFile gitattributes) {
		// The path is relative to the folder of gitattributes, matching how that file's patterns
		// are written.
		String filePath = getAdjustedNameForMatchingGitAttributesFile(inputFile, gitattributes);
		IGitattributesFile gitAttributesFile = getGitattributesFile(gitattributes);

		if(gitAttributesFile == null) {
			// A fresh empty map rather than null when the file cannot be parsed, so callers can
			// merge or query it.
			return new LinkedHashMap<String, IGitAttribute>();
		}

		Map<String, IGitAttribute> modelMap = gitAttributesFile.getAttributesForPath(filePath);

		return modelMap;
	}

	/**
	 * The same as the {@code getGitAttributeMapForFile(IFile, IFile)} method, except it requires no .gitattributes
	 * file. This method uses the .gitattributes files found by {@link #getGitAttributesFilesFromDirectory(IFile)}
	 * and merges the Git attributes of each of them, matched against the project relative path of the inputFile.
	 * 
	 * @param inputFile file to get a key-value mapped list of what the defined Git Attributes are 
	 * specified for it.
	 * @return key-value mapping of the Git Attributes that are applied to the given inputFile, based on the
	 * specification of the applicable .gitattributes files.
	 * 
	 * @see #getGitAttributeMapForFile(IFile, IFile)
	 * @see #getAdjustedNameForMatchingGitAttributesFile(IFile, IFile)
	 */
	public static Map<String, IGitAttribute> getGitAttributeMapForFile(IFile inputFile) {
		// Every found file is matched against this same project-relative path, not a path relative
		// to its own folder.
		String filePath = getAdjustedNameForMatchingGitAttributesFile(inputFile, null);
		List<String> pathOfGitAttributesFiles = getGitAttributesFilesFromDirectory(inputFile);
		if(pathOfGitAttributesFiles == null || pathOfGitAttributesFiles.isEmpty()) {
			return new LinkedHashMap<String, IGitAttribute>();
		}

		Map<String, IGitAttribute> map = new LinkedHashMap<String, IGitAttribute>();
		for(String pathOfGitAttributesFile : pathOfGitAttributesFiles) {
			IGitattributesFile gitAttributesFile = getGitattributesFile(pathOfGitAttributesFile);

			if(gitAttributesFile == null) {
				continue; // No Git attributes file, so proceed to the next one and merge the collected Git attributes.
			}

			Map<String, IGitAttribute> modelMap = gitAttributesFile.getAttributesForPath(filePath);

			// Later files override earlier ones key by key; getGitAttributesFilesFromDirectory
			// yields at most one file.
			MappedGitAttributeUtils.mergeInGitAttributeMap(map, modelMap);
		}

		return map;
	}

	/**
	 * Returns the paths of the existing .gitattributes files in the root of the working tree of the
	 * Git repository that holds the given file.
	 */
	public static List<String> getGitAttributesFilesFromDirectory(IFile inputFile) {

		List<String> list = new ArrayList<String>();

		IPath gitRepoPath = EGitTeamFileUtils.getGitRepositoryPath(inputFile);

		if(gitRepoPath != null) {

			// The working tree root is the parent of the .git directory.
			IPath gitDirPath = gitRepoPath.removeLastSegments(1);

			IPath filePath = gitDirPath.append(".gitattributes"); //$NON-NLS-1$

			if(!filePath.isEmpty()) {
				File attributeFile = filePath.toFile();
				if(attributeFile.exists()) {
					// At most one path is added; the list is empty, never null, when no file
					// exists.
					list.add(attributeFile.getPath());
				}
			}

		}

		return list;
	}

}
