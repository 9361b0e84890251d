package com.ibm.idz.system.utils2.git.gitattributes.internal;

import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;

/**
 * There are no setters, so an instance keeps the state it was built with. Together the four fields
 * encode the Set, Unset, Unspecified and Value states.
 */
public class GitAttribute implements IGitAttribute {
	public static final String COPY_RIGHT = ""
	+ "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved."
	+ "  US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private String  name;
    private boolean unset; // attribute "-attr"
    private boolean unspecified; // attribute "!key"
    private String  value; // set for "key=value", else null
    
	/**
	 * @param name: name
	 * @param value: only set if it has a specified value, else null
	 * @param isUnset: attribute looks like "-key"
	 * @param isUnspecified: attribute looks like "!key"
	 */
	public GitAttribute(String name, String value, boolean isUnset,
			boolean isUnspecified) {
		super();
		this.name = name;
		this.value = value;
		this.unset = isUnset;
		this.unspecified = isUnspecified;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean isSet() {
		// Set means no "!" and either no "-" or a value is present. "key" and "key=v" are Set,
		// "-key" and "!key" are not, and "-key=v" counts as Set because of its value.
		if ((unspecified == false) && ((unset == false) || (hasValue())) )
		    return true;
		else
		    return false; 
	}

	@Override
	public boolean isUnset() {
		return this.unset;
	}

	@Override
	public boolean hasValue() {
		if (this.value != null)
		    return true;
		else
			return false;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public boolean isSpecified() {
		return !this.unspecified;
	}

	@Override
	public boolean isUnspecified() {
		return this.unspecified;
	}

	@Override
	public String toFileString() {
    	StringBuilder sb = new StringBuilder();
    	if (this.unspecified)
    		sb.append('!');
    	if (this.unset)
    		sb.append('-');
    	
		sb.append(this.name);

		if (this.value != null) 
    		sb.append('=').append(this.value);

		return sb.toString();
	}
	
    /**
     * Builds a new instance from the fields instead of calling super.clone(). The class does not
     * implement Cloneable, so this avoids CloneNotSupportedException.
     */
    @Override
	protected Object clone() throws CloneNotSupportedException {
		return new GitAttribute(name, value, unset, unspecified);
	}
	
    /**
     * processGitAttribute: parse a single attribute such as "key", "-key",
     * "!key" or "key=value"
     * 
     * @param attributeStringIn the attribute text
     * @return the parsed attribute or null if attributeStringIn is null
     */
	public static GitAttribute processGitAttribute(String attributeStringIn) {
    	// Null in gives null out, so callers must check the result.
    	if (attributeStringIn == null)
    		return null;
    	
    	String attributeString = attributeStringIn; // turn into local string for changes
    	
        boolean unset = false;
        boolean unspecified = false;
        // "!" is stripped before "-", so "!-key" sets both flags.
        if (attributeString.startsWith("!"))
        {
        	attributeString = attributeString.substring(1);
        	unspecified = true;
        }
        if (attributeString.startsWith("-"))
        {
        	attributeString = attributeString.substring(1);
        	unset = true;
        }
        
        // A value is taken only when the split gives exactly two parts: "a=b" gives name "a" and
        // value "b". Any other split keeps the whole remaining text as the name, with no value.
        String[] splitNameValue = attributeString.split("=");
        if (splitNameValue.length == 2) {
        	String name = splitNameValue[0];
        	String value = splitNameValue[1];
        	return new GitAttribute(name, value, unset, unspecified);
        } else {
        	String name = attributeString;
        	return new GitAttribute(name, null, unset, unspecified);
        }
	}
    

}
