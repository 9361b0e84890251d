package com.ibm.idz.system.util;

import com.ibm.ftt.core.CorePlugin;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Platform and system-related utilities
 */
public class SystemUtils {
    /**
     * Every isX method reads this property and matches by lower-cased substring, so the OS_NAME
     * constants must stay lower case.
     */
    public static final String OS_NAME_PROPERTY = "os.name";//$NON-NLS-1$
    
    // Operating system names
    public static final String OS_NAME_WIN = "win";//$NON-NLS-1$
    public static final String OS_NAME_MAC = "mac";//$NON-NLS-1$
    public static final String OS_NAME_ZOS = "z/os";//$NON-NLS-1$
    public static final String OS_NAME_AIX = "aix";//$NON-NLS-1$
    public static final String OS_NAME_LINUX = "linux";//$NON-NLS-1$
    public static final String NO_OS_NAME = "";//$NON-NLS-1$

    /**
     * Are we running on Windows?
     * 
     * @return Whether the current operating system is Windows
     */
    public static boolean isWindows() {
        // The default keeps toLowerCase from seeing null when os.name is unset. With no name, no
        // isX method returns true. For example, "Windows 10" becomes "windows 10", which contains
        // "win".
        String OS = System.getProperty(SystemUtils.OS_NAME_PROPERTY,SystemUtils.NO_OS_NAME).toLowerCase();
        if(OS.indexOf(OS_NAME_WIN) >= 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Are we running on Mac?
     * 
     * @return Whether the current operating system is Mac
     */
    public static boolean isMac() {
        String OS = System.getProperty(SystemUtils.OS_NAME_PROPERTY,SystemUtils.NO_OS_NAME).toLowerCase();
        if(OS.indexOf(OS_NAME_MAC) >= 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Are we running on z/OS?
     * 
     * @return Whether the current operating system is z/OS
     */
    public static boolean isZos() {
        String OS = System.getProperty(SystemUtils.OS_NAME_PROPERTY,SystemUtils.NO_OS_NAME).toLowerCase();
        if(OS.indexOf(OS_NAME_ZOS) >= 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Are we running on AIX?
     * 
     * @return Whether the current operating system is AIX
     */
    public static boolean isAix() {
        String OS = System.getProperty(SystemUtils.OS_NAME_PROPERTY,SystemUtils.NO_OS_NAME).toLowerCase();
        if(OS.indexOf(OS_NAME_AIX) >= 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Are we running on Linux?
     * 
     * @return Whether the current operating system is Linux
     */
    public static boolean isLinux() {
        String OS = System.getProperty(SystemUtils.OS_NAME_PROPERTY,SystemUtils.NO_OS_NAME).toLowerCase();
        if(OS.indexOf(OS_NAME_LINUX) >= 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     *  Determine if the named bundle exists.
     *   Bundle names must be all lower case, since the installed bundle
     *   names are lower-cased and trimmed before comparing.
     *  
     *  @param bundleName Name of the bundle to check for
     *  @return Whether the bundle exists in the Eclipse installation or not
     */
    public static boolean doesBundleNameExist(String bundleName)
    {
    	boolean bBundleExists = false;
       	 
       	try
    	{
    		 // Any exception thrown while listing bundles is caught below and reported as false.
    		 // That includes a null from FrameworkUtil.getBundle when CorePlugin is not loaded
    		 // from a bundle.
    		 BundleContext ctx = FrameworkUtil.getBundle(CorePlugin.class).getBundleContext();
             Bundle[] bundles = ctx.getBundles();
             for (int i = 0; i < bundles.length; i++) 
             {
            	 Bundle b = bundles[i];
            	 if (b != null)
            	 {
            		 // The text compared is Bundle.toString(), not getSymbolicName(), so the
            		 // version or id it may carry is searched too.
            		 String name = b.toString().toLowerCase().trim();
            		 // This is a substring test, so a partial name matches any bundle whose text
            		 // contains it. A null bundleName throws here, and the catch turns that into
            		 // false.
            		 if (name.contains(bundleName))
            		 {
            			 bBundleExists = true;
            			 break;
            		 }
            	 }
             }
          

    	}
    	catch(Exception e)
    	{
    		bBundleExists = false;
    	}
    	
       	return bBundleExists;
       		 

    } 
    
    /**
     * Determines if any installed bundles exist that start with the given name.
     * In contrast to Platform.getBundle(String bundleName), this method
     * ignores the bundle version suffix.
     * 
     * @param referenceClass a class whose bundle's context is used to list the installed bundles
     * @param beginsWith The name of the installed bundle must start with this
     * @return true if at least one bundle exists, false otherwise.
     */
    public static final boolean isThereABundle(Class<?> referenceClass, String beginsWith) {
    	
    	// Null arguments return false before any lookup. Unlike doesBundleNameExist, nothing below
    	// is caught, so exceptions from the bundle lookup reach the caller.
    	if (referenceClass == null || beginsWith == null) return false;
    	
    	 BundleContext ctx = FrameworkUtil.getBundle(referenceClass).getBundleContext();
         Bundle[] bundles = ctx.getBundles();
         for (int b = 0; b < bundles.length; b++) 
         {
        	 // Both sides are lower-cased and trimmed, so the case of beginsWith does not matter.
        	 // Only a prefix of the string form has to match.
        	 if (bundles[b] != null && 
            		 bundles[b].toString().toLowerCase().trim().startsWith(beginsWith.toLowerCase().trim())
            		 ) {
        		 return true;
        	 }
         }

      	 return false;
    	
    }
    
    /**
     * Determine if the requested bundle exists in the Eclipse platform.
     * 
     * @param bundleName The name of the bundle
     * @return Whether the bundle with the specified name was found
     * 
     * @see #isThereABundle(Class, String)
     */
	public static final boolean platformHasBundle(String bundleName) {
		// A null name returns false without any bundle lookup.
		if (bundleName != null) {
			
			//----------- first look how Eclipse normally resolves, if it returns
			//            something above NULL then, the bundle DOES exist
			Bundle bundle = Platform.getBundle(bundleName);
			// A resolved exact match returns here without scanning every installed bundle. The
			// fallback matches substrings, so it can return true for names Platform.getBundle does
			// not resolve.
			if (bundle != null) {
				return true;
			}
			
			//------------ Otherwise fall back to matching the name against
			//             the installed bundles
			return doesBundleNameExist(bundleName);
			
		}
		return false;
	}
}
