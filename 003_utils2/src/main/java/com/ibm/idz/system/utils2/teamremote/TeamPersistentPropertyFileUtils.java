/*
 * Reads and writes per-resource team settings (content type, record length, remote encoding) as
 * string persistent properties, converting to Boolean or Integer on the way in and out. Every
 * property getter and setter here funnels through getTeamPersistentProperty and
 * setTeamPersistentProperty, which delegate to PersistentPropertyUtils under
 * TEAMINTEGRATION_PLUGIN_ID. It also supplies the default encoding and record-length values and
 * bounds from JVM system properties, each with a built-in fallback.
 */
package com.ibm.idz.system.utils2.teamremote;

import com.ibm.idz.system.utils2.PersistentPropertyUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class TeamPersistentPropertyFileUtils
{

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Software, 5724-T07, Copyright Sample Software Ltd." + //$NON-NLS-1$
			"2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Sample Software Ltd."; //$NON-NLS-1$

	public static String getDefaultRemoteEncodingFromSystemProperty() {
    	// System.getProperty returns the built-in encoding name only when the property is unset.
    	String encoding = System.getProperty(ITeamRemoteFileConstants.SYSTEMPROPERTY_DEFAULTREMOTEENCCODING, ITeamRemoteFileConstants.DEFAULT_REMOTEENCODING);
    	return encoding;
    }
    
    public static String getDefaultRecordLengthStringFromSystemProperty() {
    	// Returns the raw property text, even if it is not numeric.
    	String lreclString = System.getProperty(ITeamRemoteFileConstants.SYSTEMPROPERTY_DEFAULTREMOTERECORDLENGTH, ITeamRemoteFileConstants.DEFAULT_LRECL_STRING);
    	return lreclString;
    }
    
    public static Integer getDefaultRecordLengthFromSystemProperty() {
    	// Integer.getInteger falls back to 80 when the property is unset or not a valid number.
    	// For example, -Ddefault.remote.recordLength=abc gives "abc" from the string getter above
    	// but 80 here.
    	Integer lreclInteger = Integer.getInteger(ITeamRemoteFileConstants.SYSTEMPROPERTY_DEFAULTREMOTERECORDLENGTH, ITeamRemoteFileConstants.DEFAULT_LRECL_INTEGER);
    	return lreclInteger;
    }
    
    public static Integer getDefaultRecordLengthMinFromSystemProperty() {
    	// Defaults to 1 for the minimum and 5000 for the maximum. Methods in this class only
    	// report these bounds and never clamp a value against them.
    	Integer lreclIntegerMin = Integer.getInteger(ITeamRemoteFileConstants.SYSTEMPROPERTY_DEFAULTREMOTERECORDLENGTHMIN, ITeamRemoteFileConstants.DEFAULT_LRECL_INT_MIN);
    	return lreclIntegerMin;
    }
    
    public static Integer getDefaultRecordLengthMaxFromSystemProperty() {
    	Integer lreclIntegerMax = Integer.getInteger(ITeamRemoteFileConstants.SYSTEMPROPERTY_DEFAULTREMOTERECORDLENGTHMAX, ITeamRemoteFileConstants.DEFAULT_LRECL_INT_MAX);
    	return lreclIntegerMax;
    }
	
	public static Boolean getIsBinaryFromTeamPersistentProperty(IFile file) {
		String contentType = getContentTypeFromTeamPersistentProperty(file);
		// The result is three-state: null when no content type is stored, true only for "binary"
		// in any letter case, and false for "text" or any other stored value.
		if(contentType == null) {
			return null;
		}
		return ITeamRemoteFileConstants.CONTENTTYPE_BINARY.equalsIgnoreCase(contentType);
	}
	
	public static void setIsBinaryToTeamPersistentProperty(IFile file, Boolean isBinary){
		String contentType = null;
		// A null flag is passed through as a null content-type value, while true and false become
		// "binary" and "text".
		if(isBinary != null) {
			contentType = Boolean.TRUE.equals(isBinary) ? ITeamRemoteFileConstants.CONTENTTYPE_BINARY : ITeamRemoteFileConstants.CONTENTTYPE_TEXT;
		}
		setTeamPersistentProperty(file, ITeamRemoteFileConstants.PROPERTY_CONTENTTYPE, contentType);
	}
	
	//Persistent property get
	public static String getContentTypeFromTeamPersistentProperty(IFile file) {
		String contentType = getTeamPersistentProperty(file, ITeamRemoteFileConstants.PROPERTY_CONTENTTYPE);
		return contentType;
	}
	
	//Persistent property - get
	public static String getRemoteEncodingFromTeamPersistentProperty(IFile file) {
		String encoding = getTeamPersistentProperty(file, ITeamRemoteFileConstants.PROPERTY_REMOTEENCODING);
		return encoding;
	}
	
	//Persistent property - set
	public static void setRemoteEncodingToTeamPersistentProperty(IFile file, String encoding){
		setTeamPersistentProperty(file, ITeamRemoteFileConstants.PROPERTY_REMOTEENCODING, encoding);
	}
	
	//Persistent property - get
	public static Integer getRecordLengthFromTeamPersistentProperty(IFile file) {
		String lreclString = getTeamPersistentProperty(file, ITeamRemoteFileConstants.PROPERTY_LRECL);
		// A missing or non-numeric value gives null rather than an exception.
		Integer lreclInteger = convertStringToInteger(lreclString); 
		return lreclInteger;
	}
	
	//Persistent property - set
	public static void setRecordLengthToTeamPersistentProperty(IFile file, Integer lreclInteger){
		// A null record length is passed through as a null property value.
		String lreclString = null;
		if(lreclInteger != null) {
			lreclString = lreclInteger.toString();
		}
		setTeamPersistentProperty(file, ITeamRemoteFileConstants.PROPERTY_LRECL, lreclString);
	}
	
	public final static Integer convertStringToInteger(String string) {
		if(string != null) {
			try {
				// Integer.valueOf accepts an optional sign but no surrounding spaces, so "-5"
				// gives -5 while " 80" and "8O" give null.
				Integer integer = Integer.valueOf(string);
				return integer;
			}
			catch(NumberFormatException e) {
				// not a number, fall through to null
			}
		}
		return null;
	}
	
	public final static String convertIntegerToString(Integer integer) {
		if(integer == null) {
			return null;
		}
		return integer.toString();
	}
	
	public final static String convertIntToString(int integer) {
		return Integer.toString(integer);
	}
	
   /**
	 * Get persistent property for resource 
	 * @param resource   element on which to operate
	 * @param propertyName  property name to get
	 * @return string value of property
	 */ 
	public static String getTeamPersistentProperty(IResource resource, String propertyName) {
		// All team properties share this plugin id as their namespace, including the LRECL mapping
		// that LreclMappingUtils stores on a project.
		return PersistentPropertyUtils.getPersistentProperty(ITeamRemoteFileConstants.TEAMINTEGRATION_PLUGIN_ID, resource, propertyName);
	}

	/**
	 * Set persistent property for resource 
	 * @param resource   element on which to operate
	 * @param propertyName  property name to set
	 * @param propertyValue value of property
	 */
	public static void setTeamPersistentProperty(IResource resource, String propertyName, String propertyValue) {
		PersistentPropertyUtils.setPersistentProperty(ITeamRemoteFileConstants.TEAMINTEGRATION_PLUGIN_ID, resource, propertyName, propertyValue);
	}
}
