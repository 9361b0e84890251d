package com.ibm.idz.host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts the Eclipse runtime in this JVM, once: every OSGi bundle on the class path is installed
 * by Atomos and started, the declarative services first and org.eclipse.core.resources last, so
 * that the workspace is open when start returns.
 */
public final class EclipseHost {

	private static Framework framework;

	private EclipseHost() {
	}

	/**
	 * Starts the runtime with its workspace in the given folder, or in a new temporary folder when
	 * it is null, and returns the framework's context. Later calls return the running framework's
	 * context. The framework stops, and the workspace is saved, when the JVM exits.
	 */
	public static synchronized BundleContext start(Path workspace) throws Exception {
		if (framework == null) {
			Path workspaceFolder = workspace != null ? workspace : Files.createTempDirectory("workspace");
			Map<String, String> config = new HashMap<>();
			config.put(Constants.FRAMEWORK_STORAGE, workspaceFolder.resolve(".metadata/.osgi").toString());
			config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
			config.put("osgi.instance.area", workspaceFolder.toUri().toString());
			Framework started = Atomos.newAtomos().newFramework(config);
			started.start();

			List<Bundle> bundles = new ArrayList<>();
			Bundle resources = null;
			for (Bundle bundle : started.getBundleContext().getBundles()) {
				if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
					String name = bundle.getSymbolicName();
					if ("org.apache.felix.scr".equals(name)) {
						bundles.add(0, bundle);
					} else if ("org.eclipse.core.resources".equals(name)) {
						resources = bundle;
					} else {
						bundles.add(bundle);
					}
				}
			}
			bundles.add(resources);
			for (Bundle bundle : bundles) {
				bundle.start();
			}
			Runtime.getRuntime().addShutdownHook(new Thread(EclipseHost::stop));
			framework = started;
		}
		return framework.getBundleContext();
	}

	private static void stop() {
		try {
			framework.stop();
			framework.waitForStop(30000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
