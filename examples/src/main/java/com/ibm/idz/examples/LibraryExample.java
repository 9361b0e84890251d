/*
 * Runs the steps in a fixed order. It checks that the first argument names a non-empty directory,
 * then starts the OSGi host so that a workspace exists. It then creates or reuses a project
 * located at that folder and refreshes it so that its files become resources. It collects the
 * project's files, prints what the classifier, metadata, team and gitattributes helpers report for
 * each one, prints a flat report for the first file only, and ends with platform and product
 * flags.
 */
package com.ibm.idz.examples;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.egit.core.project.RepositoryMapping;

import com.ibm.idz.host.EclipseHost;
import com.ibm.idz.system.util.ProductUtils;
import com.ibm.idz.system.util.RAAFileClassifier;
import com.ibm.idz.system.util.SystemUtils;
import com.ibm.idz.system.utils2.ClassifyFileUtils;
import com.ibm.idz.system.utils2.IClassificationMetadata;
import com.ibm.idz.system.utils2.TeamFileUtils;
import com.ibm.idz.system.utils2.git.CascadedGitattributesUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.internal.flatmap.FileInformationFlatMap;
import com.ibm.idz.system.utils2.internal.flatmap.InformationFlatMap;

/**
 * Does a workbench's part for the two library bundles: starts the Eclipse runtime, makes the given
 * folder a project, shares it with Git when it lies in a Git work tree, and prints what the
 * libraries tell about each of its files and about this machine.
 * <p>
 * Arguments: folder [workspace folder]
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		File folder = args.length > 0 ? new File(args[0]).getAbsoluteFile() : null;
		String[] names = folder == null ? null : folder.list();
		// folder.list() gives null for a path that is not a directory and an empty array for an
		// empty one, so a missing argument, a plain file and an empty folder all end at the usage
		// text.
		if (names == null || names.length == 0) {
			System.out.println("usage: LibraryExample <folder with source files> [workspace folder]");
			return;
		}
		// This must run before ResourcesPlugin.getWorkspace(). With no second argument the host
		// makes a new temporary workspace, so project state does not carry over between runs.
		EclipseHost.start(args.length > 1 ? Path.of(args[1]).toAbsolutePath() : null);

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(folder.getName());
		// A project with the folder's name that already exists is reused as it is, and its
		// location is not changed to this folder.
		if (!project.exists()) {
			IProjectDescription description = workspace.newProjectDescription(project.getName());
			description.setLocation(IPath.fromOSString(folder.getPath()));
			project.create(description, null);
		}
		project.open(null);
		// The refresh records the files already on disk as resources; the visitor below only sees
		// resources the workspace knows.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		RepositoryMapping mapping = RepositoryMapping.share(project);
		System.out.println("Project " + project.getName() + " at " + project.getLocation()
				+ (mapping == null ? ", not in a Git work tree" : ", Git repository " + mapping.getGitDirAbsolutePath()));

		List<IFile> files = new ArrayList<>();
		// The visitor is called for the project itself first, and returning false skips a resource
		// together with everything under it. A folder named ".src" therefore yields no files at
		// all, and .git and other dot folders are never entered.
		project.accept(resource -> {
			if (resource.getName().startsWith(".")) {
				return false;
			}
			if (resource instanceof IFile) {
				files.add((IFile) resource);
			}
			return true;
		});
		for (IFile file : files) {
			IClassificationMetadata metadata = ClassifyFileUtils.createClassificationMetadata(file);
			// Each attribute is printed with toFileString after a space, so an empty map leaves
			// nothing after the label.
			Map<String, IGitAttribute> attributes = CascadedGitattributesUtils.getAttributesForFile(file);
			StringBuilder attributeText = new StringBuilder();
			for (IGitAttribute attribute : attributes.values()) {
				attributeText.append(' ').append(attribute.toFileString());
			}
			System.out.println();
			System.out.println(file.getProjectRelativePath());
			// A new classifier is made for each file and is given the bare name plus the OS path
			// of the parent folder.
			System.out.println("  RAAFileClassifier.classifyFile: " + new RAAFileClassifier().classifyFile(file.getName(), file.getParent().getLocation().toOSString()));
			System.out.println("  language, file type, extension: " + metadata.getLanguage() + " " + metadata.getFileType() + " " + metadata.getExtensionValue());
			System.out.println("  dependencyJSON: " + metadata.dependencyJSON());
			System.out.println("  remote encoding: " + TeamFileUtils.getRemoteEncoding(file) + ", binary transfer: " + TeamFileUtils.isBinaryTransfer(file)
					+ ", record length: " + TeamFileUtils.getRecordLength(file));
			System.out.println("  git attributes:" + attributeText);
		}

		// The guard is needed because files.get(0) would throw when every resource was skipped.
		if (!files.isEmpty()) {
			System.out.println();
			System.out.println("Report of " + files.get(0).getFullPath() + ":");
			System.out.println(InformationFlatMap.printInformation(FileInformationFlatMap.flatMapFullIFileInformation(files.get(0), null)));
		}

		System.out.println();
		System.out.println("Windows " + SystemUtils.isWindows() + ", Mac " + SystemUtils.isMac() + ", z/OS " + SystemUtils.isZos()
				+ ", AIX " + SystemUtils.isAix() + ", Linux " + SystemUtils.isLinux());
		System.out.println("IDz " + ProductUtils.containsIDzProduct() + ", OEM " + ProductUtils.containsOEMProduct()
				+ ", debug " + ProductUtils.containsDebugProduct() + ", ZOD " + ProductUtils.containsZODProduct()
				+ ", WD4E " + ProductUtils.containsWD4EProduct() + ", RAD " + ProductUtils.containsRADProduct());
		System.out.println("refactoring " + ProductUtils.haveRefactoringCapability() + ", program control flow "
				+ ProductUtils.haveProgramControlFlowCapability());
		// System.exit runs the shutdown hook added by EclipseHost, which stops the framework and
		// waits up to 30 seconds. It also ends the JVM whatever threads the bundles left running.
		System.exit(0);
	}
}
