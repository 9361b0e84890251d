/*
 * Stand-in for the Git team provider (not served by any registry): the mapping of a project to
 * the Git repository that holds it, and the sharing of a project with Git.
 */
package org.eclipse.egit.core.project;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

public class RepositoryMapping {

	private final IPath gitDir;

	private RepositoryMapping(IPath gitDir) {
		this.gitDir = gitDir;
	}

	/** The absolute path of the repository's .git folder. */
	public IPath getGitDirAbsolutePath() {
		return gitDir;
	}

	/**
	 * Shares the project with Git as the provider does: finds the .git folder at or above the
	 * project's location, marks the project as provided by Git and keeps the mapping in its
	 * session, under the project's rule so that a job holding that rule cannot lose the mapping.
	 * Returns null, and changes nothing, when the project lies in no Git work tree.
	 */
	public static RepositoryMapping share(IProject project) throws CoreException {
		File folder = project.getLocation().toFile().getAbsoluteFile();
		while (folder != null && !new File(folder, ".git").isDirectory()) {
			folder = folder.getParentFile();
		}
		if (folder == null) {
			return null;
		}
		RepositoryMapping mapping = new RepositoryMapping(Path.fromOSString(new File(folder, ".git").getPath()));
		project.getWorkspace().run(monitor -> {
			project.setPersistentProperty(new QualifiedName("org.eclipse.team.core", "repository"), "org.eclipse.egit.core.GitProvider");
			project.setSessionProperty(new QualifiedName("org.eclipse.egit.core.project.GitProjectData", "RepositoryMapping"), mapping);
		}, project, IWorkspace.AVOID_UPDATE, null);
		return mapping;
	}
}
