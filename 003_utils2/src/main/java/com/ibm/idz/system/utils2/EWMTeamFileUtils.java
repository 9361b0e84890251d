/*
 * Reads team metadata for workspace files from the EWM integration, reaching its TeamUtil proxy
 * class only through reflection, so this class needs no compile-time link to that plugin. Each
 * reflective lookup first requires a non-null file, a true isEWMInstalled and the zComponent
 * project nature. It then invokes a matching static TeamUtil method and keeps the result only if
 * it has the expected type; otherwise, or on any caught reflective failure, it returns null. The
 * methods at the end instead ask the shared UTIL helper first and fall back to
 * TeamFileUtils.PERSISTENTUTIL when UTIL reports no value.
 */
package com.ibm.idz.system.utils2;

import com.ibm.idz.system.util.SystemUtils;
import com.ibm.idz.system.utils2.teamremote.file.EWMTeamFileInfoUtils;
import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfo;
import com.ibm.idz.system.utils2.teamremote.file.ITeamRemoteFileInfoUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class EWMTeamFileUtils {
    
    // Static Fields
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor, 5724-T07, Copyright Sample Vendor 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; //$NON-NLS-1$
	
    /**
     * First source consulted by the fallback methods at the end of this class. It is public and
     * non-final, so assigning another ITeamRemoteFileInfoUtils here changes what every one of
     * those methods reads at call time.
     */
    public static ITeamRemoteFileInfoUtils UTIL      = new EWMTeamFileInfoUtils();
        
    private EWMTeamFileUtils() {}

    
    
    
    /**
     * @return True if the EWM Plugin Bundles installed.
     */
    public static final boolean isEWMInstalled() {
        // Every reflective lookup below checks this first, so when the bundle is absent no class
        // loading or reflection is attempted and the lookup returns null.
        return SystemUtils.platformHasBundle("com.ibm.teamz.zide.core"); //$NON-NLS-1$
    }

    
    /**
     * @param resource
     * @return True if the IResource has the ewm.zComponent nature.
     */
    public static final boolean hasEWMNature(IResource resource) {
        // A null resource yields false, so callers need not check it first; otherwise the owning
        // project decides, so any file inside a zComponent project counts as EWM-related.
        if(resource != null) {
            IProject project = resource.getProject();
            return hasEWMNature(project);
        } else {
            return false;
        }
    }
    
    
    /**
     * @param project
     * @return True if the IProject has the ewm.zComponent nature.
     */
    public static boolean hasEWMNature(IProject project) {
        // The whole EWM-relatedness decision rests on this nature ID; the IResource overload and
        // both isXxxEWMRelated methods all route here.
        return ProjectFileUtils.hasNatureId(project, "com.ibm.teamz.zcomponent.zComponent"); //$NON-NLS-1$
    }
    
    
    /** 
     * @param resource
     * @return True if the IResource is not null and has the ewm.zComponent nature.
     */
    public static final boolean isResourceEWMRelated(IResource resource) {
        // Same result as hasEWMNature(IResource), including false for null.
        return hasEWMNature(resource);
    }
    
    
    /** 
     * @param project
     * @return True if the IProject has the ewm.zComponent nature.
     */
    public static boolean isProjectEWMRelated(IProject project) {
        // Same result as hasEWMNature(IProject).
        return hasEWMNature(project);
    }
    
    
    



	/**
	 * Pattern shared by the reflective getters below: null is returned for a null file, a non-EWM
	 * setup, a failed reflective call or a result of the wrong type, so callers cannot tell an
	 * absent value from a failure.
	 */
	public static String getUserRemoteEncoding(IFile inputFile) {
		String inputEncoding = null;

		if (inputFile != null) {
			// The && short-circuits, so the project nature is only checked when the EWM bundle is
			// present.
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			// The class is looked up by name at run time; if it cannot be loaded,
	       			// ClassNotFoundException is caught below and the method returns null.
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	// getMethod only finds a public method taking exactly one IFile parameter; any
	            	// other signature raises NoSuchMethodException.
	            	Method getUserRemoteEncoding = classForTeamUtil.getMethod("getUserRemoteEncoding", new Class[] { IFile.class }); //$NON-NLS-1$
	            	// The null receiver invokes the method as a static method.
	            	Object result = getUserRemoteEncoding.invoke(null, new Object[] { inputFile });
	            	// A null result, or one of another type, fails instanceof and leaves
	            	// inputEncoding null.
	            	if (result instanceof String) {
	                	inputEncoding = (String) result;
	            	}
				} catch (ClassNotFoundException e) {
					// Each caught failure is swallowed without logging and simply leads to the
					// null return.
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					// InvocationTargetException wraps exceptions thrown inside the TeamUtil method
					// itself, so errors raised by EWM also end as a null result here.
					;
				}
			}
		}
		
		return inputEncoding;
	}
	
	/**
	 * Same flow as getUserRemoteEncoding, calling the local-encoding method instead.
	 */
	public static String getUserLocalEncoding(IFile inputFile) {
		String inputEncoding = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getUserLocalEncoding = classForTeamUtil.getMethod("getUserLocalEncoding", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getUserLocalEncoding.invoke(null, new Object[] { inputFile });
	            	if (result instanceof String) {
	                	inputEncoding = (String) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return inputEncoding;
	}
	
	
	/**
	 * Same flow, calling getUserFileEncoding on TeamUtil.
	 */
	public static String getUserFileEncoding(IFile inputFile) {
		String inputEncoding = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getUserFileEncoding = classForTeamUtil.getMethod("getUserFileEncoding", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getUserFileEncoding.invoke(null, new Object[] { inputFile });
	            	if (result instanceof String) {
	                	inputEncoding = (String) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return inputEncoding;
	}
	
	
	/**
	 * Same flow, returning TeamUtil's content type string or null.
	 */
	public static String getFileContentType(IFile inputFile) {
		String inputContentType = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getFileContentType = classForTeamUtil.getMethod("getFileContentType", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getFileContentType.invoke(null, new Object[] { inputFile });
	            	if (result instanceof String) {
	            		inputContentType = (String) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return inputContentType;
	}
	
	/**
	 * Returns a boxed Boolean so null can mean no answer, distinct from an explicit true or false.
	 */
	public static Boolean getUserFileReadOnly(IFile inputFile) {
		Boolean readOnly = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getUserFileReadOnly = classForTeamUtil.getMethod("getUserFileReadOnly", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getUserFileReadOnly.invoke(null, new Object[] { inputFile });
	            	// Only a Boolean result is kept; any other type leaves readOnly null.
	            	if (result instanceof Boolean) {
	            		readOnly = (Boolean) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return readOnly;
	}
	
	
	/**
	 * Same flow, returning TeamUtil's transfer-mode string or null.
	 */
	public static String getUserFileTransferMode(IFile inputFile) {
		String transferMode = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getUserFileTransferMode = classForTeamUtil.getMethod("getUserFileTransferMode", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getUserFileTransferMode.invoke(null, new Object[] { inputFile });
	            	if (result instanceof String) {
	            		transferMode = (String) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return transferMode;
	}
	
	
	
	
	/**
	 * Needed because the cast below to Map<String,String> cannot be checked at run time.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getUserFileMetaData(IFile inputFile) {
		Map<String, String> map = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	// The reflective name ends in lowercase "Metadata", unlike this method's own
	            	// name.
	            	Method getUserFileMetadata = classForTeamUtil.getMethod("getUserFileMetadata", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getUserFileMetadata.invoke(null, new Object[] { inputFile });
	            	if (result instanceof Map) {
	            		// Only the raw Map type is checked; keys and values are not, so a
	            		// non-String entry surfaces as a ClassCastException when a caller reads
	            		// it, not here.
	            		map = (Map<String,String>) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return map;
	}
	
	
	/**
	 * Same flow, returning TeamUtil's line-delimiter string or null.
	 */
	public static String getFileLineDelimiter(IFile inputFile) {
		String delim = null;
		
		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getFileLineDelimiter = classForTeamUtil.getMethod("getFileLineDelimiter", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getFileLineDelimiter.invoke(null, new Object[] { inputFile });
	            	if (result instanceof String) {
	            		delim = (String) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return delim;
	}
	
	
	
	/**
	 * Same flow and same unchecked map cast as getUserFileMetaData.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getUserPropertiesAsStringMap(IFile inputFile) {
		Map<String,String> map = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getUserPropertiesAsStringMap = classForTeamUtil.getMethod("getUserPropertiesAsStringMap", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getUserPropertiesAsStringMap.invoke(null, new Object[] { inputFile });
	            	if (result instanceof Map) {
	            		map = (Map<String,String>) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return map;
	}
	
	
	
	/**
	 * Returns a boxed Integer so null can mean no record length was available.
	 */
	public static Integer getLreclTeamMetadataPropertyValue(IFile inputFile) {
		Integer lreclIntegerValue = null;

		if (inputFile != null) {
			if (isEWMInstalled() && isResourceEWMRelated(inputFile)) {
				try {
	       			Class<?> classForTeamUtil = Class.forName("com.ibm.teamz.zide.core.proxy.TeamUtil"); //$NON-NLS-1$
	            	Method getLreclTeamMetadataPropertyValue = classForTeamUtil.getMethod("getLreclTeamMetadataPropertyValue", new Class[] { IFile.class }); //$NON-NLS-1$
	            	Object result = getLreclTeamMetadataPropertyValue.invoke(null, new Object[] { inputFile });
	            	// Only an Integer result is kept; a Long, String or other type leaves the
	            	// value null.
	            	if (result instanceof Integer) {
	            		lreclIntegerValue = (Integer) result;
	            	}
				} catch (ClassNotFoundException e) {
					;
				} catch (NoSuchMethodException e) {
					;
				} catch (SecurityException e) {
					;
				} catch (IllegalAccessException e) {
					;
				} catch (IllegalArgumentException e) {
					;
				} catch (InvocationTargetException e) {
					;
				}
			}
		}
		
		return lreclIntegerValue;
	}
	
	
	/**
	 * Two-level lookup: UTIL answers first and PERSISTENTUTIL is asked only when UTIL returns
	 * null; if both return null, null is returned.
	 */
	public static String getLocalEncoding(IFile file) {
		// Check the available file info utilities
		String localEncoding = UTIL.getLocalEncoding(file);
		if (localEncoding == null) {
			localEncoding = TeamFileUtils.PERSISTENTUTIL.getLocalEncoding(file);
		}
		return localEncoding;
	}
	
	
	
	/**
	 * Same two-level lookup as getLocalEncoding, for the remote encoding.
	 */
	public static String getRemoteEncoding(IFile file) {
		
		// Check the available file info utilities
		String remoteEncoding = UTIL.getRemoteEncoding(file);
		if (remoteEncoding == null) {
			remoteEncoding = TeamFileUtils.PERSISTENTUTIL.getRemoteEncoding(file);
		}
		return remoteEncoding;
	}
	
	
	/**
	 * Same two-level lookup, for the content type.
	 */
	public static String getContentType(IFile file) {
		// Check the available file info utilities
		String contentType = UTIL.getContentType(file);
		if (contentType == null) {
			contentType = TeamFileUtils.PERSISTENTUTIL.getContentType(file);
		}
		return contentType;
	}
	
	
	/**
	 * Combines the two sources as a logical OR: true from UTIL is returned at once, and false from
	 * UTIL defers to PERSISTENTUTIL, so neither source can force false when the other says true.
	 */
	public static boolean isBinaryTransfer(IFile file) {

		// Check the available file info utilities
		boolean isBinary = UTIL.isBinaryTransfer(file);
		if (!isBinary) {
			isBinary = TeamFileUtils.PERSISTENTUTIL.isBinaryTransfer(file);
		}
		return isBinary;
	}
	
	
	/**
	 * A negative value from UTIL means unknown and triggers the fallback; e.g. UTIL returning -1
	 * yields PERSISTENTUTIL's value, while UTIL returning 0 or 80 is returned unchanged.
	 */
	public static int getRecordLength(IFile file) {
		
		// Check the available file info utilities		
		int lrecl = UTIL.getRecordLength(file);
		if (lrecl < 0) {
			lrecl = TeamFileUtils.PERSISTENTUTIL.getRecordLength(file);
		}
		
		return lrecl;
	}
	
	
	/**
	 * Same two-level lookup, for the whole info object; null from UTIL defers to PERSISTENTUTIL.
	 */
	public static ITeamRemoteFileInfo getTeamRemoteFileInfo(IFile file) {
		
		// Check the available file info utilities
		ITeamRemoteFileInfo info = UTIL.getTeamRemoteFileInfo(file);
		if (info == null) {
			info = TeamFileUtils.PERSISTENTUTIL.getTeamRemoteFileInfo(file);
		}

		return info;
	}
	
}
