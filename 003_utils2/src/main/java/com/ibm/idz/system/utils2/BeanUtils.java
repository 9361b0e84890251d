package com.ibm.idz.system.utils2;

import com.ibm.ftt.common.tracing.Trace;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Util class used to get and set java bean properties
 * resource: IResource
 * The class introspects on businesstype pointed to by 'o' and uses resource as session or persistence storage
 *
 */
public class BeanUtils {
	
	// no need to create an instance of this class
	private BeanUtils(){} 
	
	// set the property on both session and persistent storage
	static void setProperty(IFile file, QualifiedName qn, Object o) {
		try {
			file.setSessionProperty(qn, o);	  // Object values
			
			// Both writes share one try, so a failing session write skips the persistent write. A
			// null o throws NullPointerException here, after the session value is set.
			String value = o.toString();
			file.setPersistentProperty(qn, value); // Strings only
			
		} catch (CoreException e) {
			Trace.trace(BeanUtils.class, Activator.PLUGIN_ID, 2, Activator.CORE_EXCEPTION_MSG, e); 
		}
	}

	// set the property on session such that it disappears when filehandles close.
	static void setSessionProperty(IFile file, QualifiedName qn, Object o) {
		try {
			file.setSessionProperty(qn, o);	 
			
		} catch (CoreException e) {
			Trace.trace(BeanUtils.class, Activator.PLUGIN_ID, 2, Activator.CORE_EXCEPTION_MSG, e); 
		}
	}
	
	// set the property on persistent storage only, as a string
	static void setPersistentProperty(IFile file, QualifiedName qn, Object o) {
		try {
			String value = o.toString();
			file.setPersistentProperty(qn, value); 
			
		} catch (CoreException e) {
			Trace.trace(BeanUtils.class, Activator.PLUGIN_ID, 2, Activator.CORE_EXCEPTION_MSG, e); 
		}
	}
	
	// search session first and then search persistence
	static Object getProperty(IFile file, QualifiedName qn) {
		Object o = getSessionProperty(file, qn);
		if(o!=null) {
			return o;
		}
		// The persistent fallback is always a String, so callers may get text instead of the
		// original object once the session value is gone.
		o = getPersistentProperty(file, qn);
		return o;
	}

	static Object getSessionProperty(IFile file, QualifiedName qn ) {
		Object o = null;
		try {
			o = file.getSessionProperty(qn);
		} catch (CoreException e) {
			Trace.trace(BeanUtils.class, Activator.PLUGIN_ID, 2, Activator.CORE_EXCEPTION_MSG, e); 
		}
		return o;
	}
	
	static String getPersistentProperty(IFile file, QualifiedName qn ) {
		String persistValue = null;
		try {
			persistValue = file.getPersistentProperty(qn);
		} catch (CoreException e) {
			Trace.trace(BeanUtils.class, Activator.PLUGIN_ID, 2, Activator.CORE_EXCEPTION_MSG, e); 
		}
		return persistValue;
	}

	/**
	 * Get file execution properties value from the persistent property
	 * @param cobolFile
	 * @param qn
	 * @return true if the stored value is a number greater than 0
	 */
	static boolean getFileExecProp(IFile cobolFile,QualifiedName qn) {
		try {
            
			// A missing property gives null, and parseInt then throws; like non-numeric, zero or
			// negative values, this yields false.
			String qualifyKey = cobolFile.getPersistentProperty(qn);
			int qualifyKeyCount = Integer.parseInt(qualifyKey);
			// return true if value is numeric > 0
			if(qualifyKeyCount>0) {
				return true; 
			}
			
		}
		catch(Throwable e) {
			//ignore parse errors from whatever is returned
		}
		// else return false
		return false;
	}
	
	/**
	 * Prepare the dependencies string as expected in JSON
	 * @param listOfParsedFiles
	 * @param relativePath
	 * @return String
	 */
	static String getDependenciesFilesAsJSONString(String listOfParsedFiles, IPath relativePath) {
        
		StringBuilder sb = new StringBuilder();
		boolean commas =false;
		
		// returns an empty string if the list is null
		if(listOfParsedFiles!=null) {
			
			// StringTokenizer drops empty tokens, so "a::b" yields two entries and an empty list
			// yields "".
			StringTokenizer stParsedFiles = new StringTokenizer(listOfParsedFiles, ":");

			while (stParsedFiles.hasMoreTokens()) {
		        if(!commas) {
		            commas = true;
		        }
		        else {
		            sb.append(", ");
		        }
		        String depFileString = stParsedFiles.nextToken();
				
				IPath depFilePath= new Path(depFileString);
				// For example, "a/b/x.cpy:a/c/y.cpy" relative to "a" gives "b/x.cpy", "c/y.cpy"
				// with no surrounding brackets.
				depFilePath = depFilePath.makeRelativeTo(relativePath);
				String depFilePathString = depFilePath.toString();
				sb.append('"').append(depFilePathString).append('"');
	        }

		}
	    return sb.toString();
	}
	
	/**
	 * use reflection to set the properties for a bean object
	 * 
	 * @param resource
	 * @param obj
	 * @param pluginid
	 */
	public static void setBeanToPersistentProperties(IResource resource, Object obj, String pluginid) {
		try {
			// The method is looked up by name and signature; if it is not found, nothing is stored
			// and no error is raised.
			Method m = PersistentPropertyUtils.class.getDeclaredMethod("setPersistentProperty", QualifiedName.class, IResource.class, String.class);
			setBeanToProperties(resource, obj, m, pluginid);
		} catch (NoSuchMethodException | SecurityException e) {
			// This should not occur so ignore
		}
	}

	/**
	 * use reflection to set the properties for a bean object
	 * 
	 * @param resource
	 * @param obj
	 * @param setProp
	 * @param pluginid
	 */
	public static void setBeanToProperties(IResource resource, Object obj, Method setProp, String pluginid) {

		Class<?> cl = obj.getClass();
		
		Method[] methods = cl.getMethods();
		
		// for each method
		for(Method m : methods) {
	        // Non-null, no args
	        try {
	        	// method starts with get
	        	String name = m.getName();
	
	        	if(name.startsWith("get")) {
	
	        		// skip methods with parameters or a null return type
	        		if(!(m.getParameterCount() > 0 || m.getReturnType() == null)) {
	        			
		        		// look for a matching setter that accepts the getter's return type
	        			String beanVarName = name.substring(3);
	        			String setter = "set"+beanVarName;
	        			boolean found = false;
	        			 for(Method sm : methods) {
	        			 	// A getter is stored only if a one-argument setter accepts its return
	        			 	// type. This excludes getClass and other read-only getters.
	        			 	if(setter.equals(sm.getName()) && 
	        			 	   sm.getParameterCount() == 1 && 
	        			 	   sm.getParameterTypes()[0].isAssignableFrom(m.getReturnType())) {
	        			 		found = true;
	        			 		break;
	        			 	}
	        			 }
        			 	if(found) {
		        			
		        			// convert the case of the first letter and use it as the variable name of the class
		        			Character c1 = name.charAt(3);
		        			String varName = c1.toString().toLowerCase()+name.substring(4);
		     
		        			Field field = null;
		        			try {
		        				// getDeclaredField searches only cl itself, so a getter whose
		        				// field is inherited is skipped. For example, getFileName maps to
		        				// the field and key "fileName".
		        				field = cl.getDeclaredField(varName);
		        			} catch (NoSuchFieldException | SecurityException e) {
		        				// field does not exist
		        			}
		        			if(field == null) {
		        				continue;
		        			}
		        			
		        			Object returnValue = null;
		        			try {
			                    
		        				// Invoke the get method
		        				returnValue = m.invoke(obj);
		        				
		        				// save the attribute based on its name and value
			        			if (returnValue != null) { 
			        				// Null getter results are never stored, so an earlier value
			        				// for this key stays as it was.
			        				QualifiedName qKey = PersistentPropertyUtils.createQualifiedName(pluginid,varName); 
			        	             try {
										String value = returnValue.toString();
				        				// Values are written as toString text; a failure on one
				        				// property does not stop the remaining ones.
				        				setProp.invoke(obj, qKey, resource, value);

									} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
										// the property could not be stored so skip it
									}
			        			}
		        			}
		        			catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
		        				// the getter could not be invoked
		        			}
	        			 }
	        		}
	        	}
	        }
	        catch(Throwable e) {
	        	// skip methods that cannot be processed
	        }
		}

	}

}
