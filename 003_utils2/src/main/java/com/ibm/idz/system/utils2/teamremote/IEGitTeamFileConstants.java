/*
 * Holds string and qualified-name constants for finding the EGit core bundle and its
 * repository-mapping class by name, and for reading and writing .gitattributes lines. The EGit
 * class and method names are kept as plain strings, so this interface links only against the
 * Eclipse QualifiedName type and never against EGit types.
 */
package com.ibm.idz.system.utils2.teamremote;

import org.eclipse.core.runtime.QualifiedName;

public interface IEGitTeamFileConstants
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Software, 5724-T07, Copyright Sample Software Ltd. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with Sample Software Ltd."; //$NON-NLS-1$

	//EGit bundle
	public static final String EGIT_BUNDLE_STRING = "org.eclipse.egit.core";
	
	//Class
	public static final String EGIT_REPOSITORYMAPPING_CLASS = "org.eclipse.egit.core.project.RepositoryMapping";

	//Method
	public static final String EGIT_METHOD_CALL_GETDIRABSOLUTEPATH = "getGitDirAbsolutePath";
	
	//Properties
	public static final String EGIT_REPOSITORY_ID = "org.eclipse.egit.core.GitProvider";
	public static final String EGIT_SESSION_PROPERTIES_PROJECT_DATA = "org.eclipse.egit.core.project.GitProjectData";
	/**
	 * Built from the project-data qualifier above plus the local name "RepositoryMapping", so
	 * changing EGIT_SESSION_PROPERTIES_PROJECT_DATA changes this key as well.
	 */
	public static final QualifiedName EGIT_REPOSITORYMAPPING_QUALIFIEDNAME = new QualifiedName(EGIT_SESSION_PROPERTIES_PROJECT_DATA, "RepositoryMapping"); //$NON-NLS-1$
	/**
	 * Key with the qualifier "org.eclipse.team.core" and the local name "repository".
	 */
	public static final QualifiedName PROJECT_REPOSITORY_QUALIFIEDNAME = new QualifiedName("org.eclipse.team.core", "repository"); //$NON-NLS-1$ //$NON-NLS-2$
	
	// Attributes
	public static final String ZOS_WORKING_TREE_ENCODING = "zos-working-tree-encoding";
	/**
	 * Each _LINESECTION constant is its attribute name with "=" appended, for example
	 * GIT_ENCODING_LINESECTION is "git-encoding=".
	 */
	public static final String ZOS_WORKING_TREE_ENCODING_LINESECTION = ZOS_WORKING_TREE_ENCODING + "="; //$NON-NLS-1$
	public static final String GIT_ENCODING = "git-encoding";
	public static final String GIT_ENCODING_LINESECTION = GIT_ENCODING + "="; //$NON-NLS-1$
	public static final String WORKING_TREE_ENCODING = "working-tree-encoding";
	public static final String WORKING_TREE_ENCODING_LINESECTION = WORKING_TREE_ENCODING + "="; //$NON-NLS-1$
	public static final String ENCODING = "encoding";
	public static final String ENCODING_LINESECTION = ENCODING + "="; //$NON-NLS-1$
	public static final String BINARY = "binary";
	public static final String TEXT = "text";
	public static final String UNSET = "-";
	/**
	 * Evaluates to "-text", the unset form of the text attribute.
	 */
	public static final String UNSETTEXT = UNSET + TEXT;
	
	// Misc
	public static final String GITATTRIBUTES_FILENAME = ".gitattributes"; //$NON-NLS-1$
	public static final String PATTERN_EVERYTHING = "*"; //$NON-NLS-1$
	/**
	 * PATTERN_EVERYTHING_MOD evaluates to ".*" and PATTERN_EVERYTHING_MODFORFILE to "*.*".
	 */
	public static final String PATTERN_EVERYTHING_MOD = "." + PATTERN_EVERYTHING; //$NON-NLS-1$
	public static final String PATTERN_EVERYTHING_MODFORFILE = PATTERN_EVERYTHING + "." + PATTERN_EVERYTHING; //$NON-NLS-1$
	/**
	 * A single space character.
	 */
	public static final String LINESPLIT = " ";
	public static final String EMPTY = ""; //$NON-NLS-1$
}
