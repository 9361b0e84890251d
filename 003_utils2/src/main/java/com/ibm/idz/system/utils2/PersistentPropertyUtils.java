package com.ibm.idz.system.utils2;

import com.ibm.ftt.common.tracing.Trace;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Static helpers over IResource persistent properties. The plugin_id and propertyName overloads
 * build the same QualifiedName as createQualifiedName, so a value set through one form is read
 * back through the other.
 */
public class PersistentPropertyUtils {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, " + //$NON-NLS-1$
		"Copyright Example Corp. 2020, 2021 All rights reserved.  US Government Users Restricted Rights " +  //$NON-NLS-1$
		"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/**
	 * Constructor
	 */
	private PersistentPropertyUtils() {
		
	}
	
	/**
	 * Get persistent property for object
	 * 
	 * If an error occurs, the empty string "" is returned.
	 * If resource, plugin_id or property name are null null is returned.
	 *   
	 * @param plugin_id - identifying string
	 * @param resource - resource to get persistent property for
	 * @param propertyName - the name of the property
	 * @return the persistent property if found, empty string if an error occurs, null if an input is null
	 */
	public static String getPersistentProperty(String plugin_id, IResource resource, String propertyName) {
		
		// input check
		if (resource == null || plugin_id == null || propertyName == null)
			return null;
		
		// "" is returned only after a CoreException. Otherwise the resource's own result is passed
		// through, and that is null for a property that was never set, so null does not always
		// mean a null input.
		String propertyValue = ""; //$NON-NLS-1$
		QualifiedName key = new QualifiedName(plugin_id, propertyName);
		try {
			// Throws CoreException when the resource does not exist, for example. The error is
			// only traced, never rethrown.
			propertyValue = resource.getPersistentProperty(key);
		} catch (CoreException ce) {
			Trace.trace(PersistentPropertyUtils.class,  "com.ibm.idz.system.utils2", 2, "Core Exception", ce); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return propertyValue;
	}	
	
	/**
	 * Method to get persistent property for object using a qualified name.
	 * 
	 * If an error occurs, the empty string "" is returned.
	 * If resource or QualifiedName are null null is returned.
	 * 
	 * @param key  - qualified name to lookup
	 * @param resource - resource to get persistent property for
	 * @return the persistent property if found, empty string if an error occurs, null if an input is null
	 */
	public static String getPersistentProperty(QualifiedName key, IResource resource) {
		
		// input check
		if (resource == null || key == null)
			return null;
		
		String propertyValue = ""; //$NON-NLS-1$
		
		try {
			propertyValue = resource.getPersistentProperty(key);
		} catch (CoreException ce) {
			Trace.trace(PersistentPropertyUtils.class,  "com.ibm.idz.system.utils2", 2, "Core Exception", ce); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return propertyValue;
	}		

	/**
	 * Set the persistent property for object
	 * 
	 * If resource, plugin_id or property name are null method just returns
	 * without doing anything. 
	 * 
	 * @param plugin_id - id of plugin
	 * @param resource - resource to set persistent property for
	 * @param propertyName - the name of the property
	 * @param propertyValue - value to set property to
	 */
	public static void setPersistentProperty(String plugin_id, IResource resource, String propertyName, String propertyValue) {
		
		// input check
		if (resource == null || plugin_id == null || propertyName == null)
			return;
		
		QualifiedName key = new QualifiedName(plugin_id, propertyName);
		try {
			// A null propertyValue removes the property. Failures are only traced, so the caller
			// cannot tell whether the write happened.
			resource.setPersistentProperty(key, propertyValue);
		} catch (CoreException ce) {
			Trace.trace(PersistentPropertyUtils.class,  "com.ibm.idz.system.utils2", 2, "Core Exception", ce); //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}

	/**
	 * Set the persistent property for object
	 * 
	 * If resource or key are null method just returns
	 * without doing anything. 
	 * 
	 * @param key - qualified name of property
	 * @param resource - resource to set persistent property for
	 * @param propertyValue - value to set property to
	 */
	public static void setPersistentProperty(QualifiedName key, IResource resource, String propertyValue) {
		
		// input check
		if (resource == null || key == null)
			return;
		
		try {
			resource.setPersistentProperty(key, propertyValue);
		} catch (CoreException ce) {
			Trace.trace(PersistentPropertyUtils.class,  "com.ibm.idz.system.utils2", 2, "Core Exception", ce); //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}	
	
	/**
	 * Create a QualifiedName from the given info
	 * 
	 * @param plugin_id - identifying string
	 * @param propertyName - name of the qualified name
	 */
	public static QualifiedName createQualifiedName(String plugin_id, String propertyName) {

		QualifiedName key = new QualifiedName(plugin_id, propertyName);
		return key;
	}
}
