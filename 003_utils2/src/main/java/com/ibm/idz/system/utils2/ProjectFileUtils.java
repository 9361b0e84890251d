package com.ibm.idz.system.utils2;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.content.IContentDescription;

/**
 * Static helpers over projects and the encodings of their files.
 */
public class ProjectFileUtils {

	private ProjectFileUtils() {
	}

	/**
	 * @return true if the project is open and has the nature with the given id.
	 */
	public static boolean hasNatureId(IProject project, String natureId) {
		try {
			return project != null && project.isOpen() && project.hasNature(natureId);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * @return the encoding set on the file itself, or null when none is set or it cannot be read.
	 */
	public static String getFileExplicitCharsetEncoding(IFile file) {
		try {
			return file.getCharset(false);
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * @return the encoding the file has without one set on it: the one its content describes,
	 *         else the default encoding of its folder; null when it cannot be read.
	 */
	public static String getFileImplicitCharsetEncoding(IFile file) {
		try {
			IContentDescription description = file.getContentDescription();
			if (description != null && description.getCharset() != null) {
				return description.getCharset();
			}
			return file.getParent().getDefaultCharset();
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * @return the JVM's file.encoding system property.
	 */
	public static String getSystemPropertyEncoding() {
		return System.getProperty("file.encoding");
	}
}
