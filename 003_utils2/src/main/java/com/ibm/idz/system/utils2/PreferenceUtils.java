package com.ibm.idz.system.utils2;

import com.ibm.ftt.common.tracing.Trace;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Static helpers over the preferences of a plug-in: the project scope of a project, then the
 * instance scope of the workspace. Setters flush, so what they store is kept;
 * a failed flush is traced.
 */
public class PreferenceUtils {

	private PreferenceUtils() {
	}

	/**
	 * @return the value in the project's scope, else in the workspace's, else the default.
	 */
	public static String getPreferenceString(String plugin, IProject project, String key, String defaultValue) {
		return Platform.getPreferencesService().getString(plugin, key, defaultValue, contexts(project));
	}

	public static boolean getPreferenceBoolean(String plugin, String key, boolean defaultValue) {
		return getPreferenceBoolean(plugin, null, key, defaultValue);
	}

	public static boolean getPreferenceBoolean(String plugin, IProject project, String key, boolean defaultValue) {
		return Platform.getPreferencesService().getBoolean(plugin, key, defaultValue, contexts(project));
	}

	public static String getProjectPreference(String plugin, IProject project, String key, String defaultValue) {
		return new ProjectScope(project).getNode(plugin).get(key, defaultValue);
	}

	public static void setProjectPreference(String plugin, IProject project, String key, String value) {
		put(new ProjectScope(project).getNode(plugin), key, value);
	}

	public static String getWorkspacePreference(String plugin, String key, String defaultValue) {
		return InstanceScope.INSTANCE.getNode(plugin).get(key, defaultValue);
	}

	public static void setWorkspacePreference(String plugin, String key, String value) {
		put(InstanceScope.INSTANCE.getNode(plugin), key, value);
	}

	private static IScopeContext[] contexts(IProject project) {
		return project == null ? new IScopeContext[] { InstanceScope.INSTANCE }
				: new IScopeContext[] { new ProjectScope(project), InstanceScope.INSTANCE };
	}

	private static void put(IEclipsePreferences node, String key, String value) {
		node.put(key, value);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			Trace.trace(PreferenceUtils.class, Activator.PLUGIN_ID, 2, "Backing Store Exception", e); //$NON-NLS-1$
		}
	}
}
