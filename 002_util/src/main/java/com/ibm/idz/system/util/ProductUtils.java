/*
 * Reports which products are installed in the running Eclipse platform by asking
 * Platform.getBundle for a fixed symbolic name and treating a non-null bundle as present. The two
 * capability checks combine these probes. Nothing is cached, so every call repeats the bundle
 * lookups.
 */
package com.ibm.idz.system.util;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ProductUtils
{
	/**
	 * Symbolic bundle names passed to Platform.getBundle. They are package-private, so other
	 * classes in this package can also use them.
	 */
	static final String IDZ_PRODUCT = "com.ibm.developer.for.zos.product"; //$NON-NLS-1$
	static final String OEM_PRODUCT = "com.ibm.rational.developer.systemz.oem.product"; //$NON-NLS-1$
	static final String DEBUG_PRODUCT = "com.ibm.zdebug.product"; //$NON-NLS-1$
	static final String ZOD_PRODUCT = "com.ibm.zod.product"; //$NON-NLS-1$
	static final String WD4E_PRODUCT = "com.ibm.wd4e.product"; //$NON-NLS-1$
    static final String RAD95_PRODUCT = "com.ibm.rational.rad.product.v95"; //$NON-NLS-1$
    static final String RAD96_PRODUCT = "com.ibm.rational.rad.product.v96"; //$NON-NLS-1$
    static final String RAD97_PRODUCT = "com.ibm.rational.rad.product.v97"; //$NON-NLS-1$
    static final String RAD98_PRODUCT = "com.ibm.rational.rad.product.v98"; //$NON-NLS-1$

	public static boolean containsIDzProduct()
	{
		Bundle bundle = Platform.getBundle(IDZ_PRODUCT);
		return bundle != null;
	}
	
	public static boolean containsOEMProduct()
	{
		Bundle bundle = Platform.getBundle(OEM_PRODUCT);
		return bundle != null;
	}
	
	public static boolean containsDebugProduct()
	{
		Bundle bundle = Platform.getBundle(DEBUG_PRODUCT);
		return bundle != null;
	}
	
	public static boolean containsZODProduct()
	{
		Bundle bundle = Platform.getBundle(ZOD_PRODUCT);
		return bundle != null;
	}
	
	public static boolean containsWD4EProduct()
	{
		Bundle bundle = Platform.getBundle(WD4E_PRODUCT);
		return bundle != null;
	}
    
    /**
     * Checks the four versioned names in order and returns true at the first one that resolves. It
     * returns false only when all four lookups give null.
     */
    public static boolean containsRADProduct()
    {
        Bundle bundle = Platform.getBundle(RAD95_PRODUCT);
        if (bundle != null) {
            return true;
        }
        bundle = Platform.getBundle(RAD96_PRODUCT);
        if (bundle != null) {
        	return true;
        }
        bundle = Platform.getBundle(RAD97_PRODUCT);
        if (bundle != null) {
        	return true;
        }
        bundle = Platform.getBundle(RAD98_PRODUCT);
        if (bundle != null) {
        	return true;
        }
        return false;
    }
	
	/**
	 * The IDz, OEM or debug bundle grants this capability, but the WD4E bundle alone does not.
	 * Because || short-circuits, later bundles are not looked up once one is found.
	 */
	public static boolean haveRefactoringCapability()
	{
		if (containsIDzProduct() || containsOEMProduct() || containsDebugProduct())
			return true;
		else return false;
	}
	
	/**
	 * This accepts the same three bundles as haveRefactoringCapability plus WD4E, so a WD4E-only
	 * install has this capability but not refactoring.
	 */
	public static boolean haveProgramControlFlowCapability()
	{
		if (containsIDzProduct() || containsOEMProduct() || containsDebugProduct() || containsWD4EProduct())
			return true;
		else return false;
	}
	

}
