package com.ibm.idz.system.utils2;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements BundleActivator {
    // The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.idz.system.utils2"; //$NON-NLS-1$
    /**
     * CORE_EXCEPTION_MSG is the trace text BeanUtils logs with every CoreException it swallows.
     */
    public static final String FNF_EXCEPTION_MSG = "File Not Found Exception";
    public static final String IO_EXCEPTION_MSG = "IO Exception";
    public static final String CORE_EXCEPTION_MSG = "Core Exception";
    
    // The shared instance
	private static Activator plugin;

    // License and copyright
    final public static String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor, 5724-T07, Copyright Sample Vendor Corp. 2020 All rights reserved. "
        + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; 
    
	/**
	 * The constructor
	 */
	public Activator() {
		// The framework creates this instance, so getDefault returns null until the constructor
		// has run.
		plugin=this;
	}

	static BundleContext getContext() {
		return context;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
    private static BundleContext context;

	/**
	 * The framework passes its context here; it stays stored until stop, so getContext returns
	 * null before start and after stop.
	 */
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
	}

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
	public void stop(BundleContext bundleContext) throws Exception {
		context = null;
	}
}
