package com.ibm.idz.system.utils2;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

import com.ibm.idz.host.EclipseHost;

/** Projects and files in the workspace of the Eclipse runtime that the tests share. */
final class TestProjects {

	private TestProjects() {
	}

	/** A new open project, at the given location or in the workspace when it is null, with the given natures. */
	static IProject project(String name, Path location, String... natureIds) throws Exception {
		EclipseHost.start(null);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		if (location != null) {
			description.setLocation(IPath.fromOSString(location.toString()));
		}
		description.setNatureIds(natureIds);
		project.create(description, null);
		project.open(null);
		return project;
	}

	/** The file at the path in the container, created with its folders, holding the given bytes. */
	static IFile file(IContainer container, String path, byte[] contents) throws Exception {
		IFile file = container.getFile(IPath.fromPortableString(path));
		createFolder(file.getParent());
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(contents), true, false, null);
		} else {
			file.create(new ByteArrayInputStream(contents), true, null);
		}
		return file;
	}

	private static void createFolder(IContainer container) throws CoreException {
		if (container instanceof IFolder && !container.exists()) {
			createFolder(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	static IFile file(IContainer container, String path, String text) throws Exception {
		return file(container, path, text.getBytes(StandardCharsets.UTF_8));
	}
}
