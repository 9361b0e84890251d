package com.ibm.idz.system.utils2.git.gitattributes;

/**
 * IGitAttribute: Single atribute on a Git-attributes line
 * 
 * [https://git-scm.com/docs/gitattributes#_attributes] -
 *     An attribute is a key, optionally prefixed with "-" or "!" and
 *     optionally followed by "=value".
 *
 *     Each attribute can be in one of these states for a given path:
 *      Set
 *         "Set" - mark value as key  
 *         "The path has the attribute with special value "true"; ..."
 *      Unset
 *         "UnSet" - mark value as -key
 *         "The path has the attribute with special value "false"; ..."
 *      Unspecified
 *         "Unspecified" - mark value attribute with prefix of !
 *         "Unspecified: no attribute means that the user has not expressed
 *             any preference."
 *
 *     Value
 *         mark value as key="value string"
 */
public interface IGitAttribute {
	/**
	 * Interface fields are implicitly public static final, so an implementing class that declares
	 * its own COPY_RIGHT hides this one rather than overriding it. For any attribute,
	 * isSpecified() is always the opposite of isUnspecified(), and hasValue() is true exactly when
	 * getValue() is non-null. A value may come with "-", and the isSet contract counts such an
	 * attribute as Set.
	 */
	String  COPY_RIGHT = ""
	+ "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved."
	+ "  US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * getName:
	 *     get the attribute name, like "key" in "-key".
	 *     
	 * @return the attribute name like "key" in "key", "-key" or "key=value"
	 */
    String getName();

    /**
     * isSet: 
     * @return whether it is "Set" - "key" or "key=value" (not "!key" and not "-key" without a value)
	 *         "The path has the attribute with special value "true"; ..."
     */
    boolean isSet();
    
    /**
     * isUnset: 
     * @return whether it is "Unset" - "-key"
	 *         "The path has the attribute with special value "false"; ..."
     */
    boolean isUnset();
    
    /**
     * hasValue:
     *     "Value" - this attribute has a value like "key=value"
     * @return whether this attribute has a value, similar to getValue() != null
     */
    boolean hasValue();

    /**
     * getValue: 
     *     get whatever "key" has after "="
     * @return attribute "value" or null if not a value
     */
    String  getValue();

    /**
     * isSpecified:
     *     attribute is specified as a key, -key or key="value"
	 *     "Unspecified: no attribute means that the user has not expressed 
	 *     any preference."
     * @return the opposite of isUnspecified()
     */
    boolean isSpecified();
    
    /**
     * isUnspecified: 
     *     attribute is unspecified as a "Unspecified" key, "!key"; opposite 
     *         of isSpecified().
	 *     "Unspecified: no attribute means that the user has not expressed 
	 *     any preference."
     * @return whether it is "Unspecified" key, !key   
     */
    boolean isUnspecified();

    /**
     * toFileString:
     *     returns the printed format for use in line:
     *         "pattern attr1 -attr2 !attr3 attr4=value"
     *
     * @return string of this print format
     */
    String  toFileString();
}
