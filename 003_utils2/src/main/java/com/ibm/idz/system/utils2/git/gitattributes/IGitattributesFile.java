package com.ibm.idz.system.utils2.git.gitattributes;

import java.util.List;
import java.util.Map;

/**
 * IGitattributesFile: one file which holds lines of .gitattribute queries
 */
public interface IGitattributesFile {
	/**
	 * Lines are kept in the order they are added, and path queries follow that order: when several
	 * matching lines give the same attribute name, the last one wins. Comment and macro lines
	 * never match a path. The is...ForPath methods return Boolean so that null can mean "no
	 * match". isSetForPath and isUnsetForPath return null in that case, while isUnspecifiedForPath
	 * returns TRUE, because a missing attribute expresses no preference. A macro name such as
	 * "binary" can be queried like any attribute. getMacroLines always adds the built-in binary
	 * macro after the file's own macro lines, so that macro exists even in an empty file.
	 */
	String  COPY_RIGHT = ""
	+ "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved."
	+ "  US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * addLine:
	 *     add the .gitattributes Line to the end of this file; null is ignored.
	 *      
	 * @param a_gitattributesLine - the query line
	 */
	public void addLine(IGitattributesLine a_gitattributesLine);
	
	/**
	 * removeLine:
	 *     remove the .gitattributes Line from this file.
	 *      
	 * @param a_gitattributesLine - the query line
	 * @return true if the line was removed
	 */
	public boolean removeLine(IGitattributesLine a_gitattributesLine);

    /**
     * getLines: 
     * @return all .gitattributes lines in this file
     */
    public List<IGitattributesLine> getLines();

    /**
     * getSize:
     * @return the number of .gitattribute lines in this file
     */
    public int getSize();

    /**
     * getMatchingLines:
     *      all .gitattribute lines that  match this specific file
     * @param a_filePath - file path to test against list
     * @return list of all Git Attribute file lines in this Attribute File that 
     *     matches specific filepath
     */
    public List<IGitattributesLine> getMatchingLines(String a_filePath);

    /**
     * getMacroLines:
     *     get the lines which have all kinds of Git Macros, plus the built-in
     *     binary macro
     *     
     * @return List of IGitattributesLine macro entries in this file
     */
    public List<IGitattributesLine> getMacroLines();

    /**
     * getAttributesForPath: 
     *     all .gitattributes lines that match the specific file path and 
     *        merge together and return the final list of specifc attributes on 
     *        the matching lines.  
     *        This will include macros that match based on attributes that equal the macro attributes
     *        
     * @param a_filePath - the specific file path
     * @return Map of GitAttributes mapping attribute name to IGitAttribute found to be in the name
     *         of match in this File 
     */
    public Map<String, IGitAttribute> getAttributesForPath(String a_filePath);

    /**
     * getAttributeForPath:
     *       For the specific file path, will find the last instance of the specific 
     *       .gitattributes attribute value.
     *       Does not test for if the attribute is set or unset
     * @param a_attributeName - specific attribute name like "diff" in the attribute 
     * "diff=igc-code" or an attribute macro such as "binary".
     * @param a_filePath - specific file path 
     * @return IGitAttribute matching last attribute at this file path
     */
    public IGitAttribute getAttributeForPath(String a_attributeName, String a_filePath);

    /**
     * valueForPath: 
     *       For the specific file path, will find the value of the last instance 
     *       of the specific .gitattributes attribute value.
     *       and return null or if not in file or the specific value
     *       Does not test for if the attribute is set, unset, unspecified
     * @param a_attributeName - attribute name of attribute
     * @param a_filePath - file path for which we are seeking
     * @return the value of the attribute of matching path 
     */
     public String valueForPath(String a_attributeName, String a_filePath);

    /**
     * isSetForPath: TRUE - "Set" - mark value as key  
	 *       "The path has the attribute with special value "true"; ..."
     *        Will test last instance of the specifc .gitattributes attribute value.
     *        Returns null if there is no match, or there was no match case.
     * @param a_attributeName - attribute name of attribute
     * @param a_filePath - file path for which we are seeking
     */
   public Boolean isSetForPath(String a_attributeName, String a_filePath);

    /**
     * isUnsetForPath: "Unset" - mark value as -key 
	 *       "The path has the attribute with special value "false"; ..."
     *        Will test last instance of the specifc .gitattributes attribute value.
     *        Returns null if there is no match, or there was no match case.
     * @param a_attributeName - attribute name of attribute
     * @param a_filePath - file path for which we are seeking
     */
    public Boolean isUnsetForPath(String a_attributeName, String a_filePath);

    /**
     * isUnspecifiedForPath: NULL or left out - "Unspecified" - mark value attribute with !
	 *       "Unspecified: no attribute means that the user has not expressed any preference."
     *        Will test last instance of the specifc .gitattributes attribute value.
     *        Returns TRUE if there is no match.
     * @param a_attributeName - attribute name of attribute
     * @param a_filePath - file path for which we are seeking
     */
    public Boolean isUnspecifiedForPath(String a_attributeName, String a_filePath);

    /**
     * toFileString: Generate the String representation of this Gitattributes file.
     *     this is the version of the contents of the file and not where the file 
     *     is located on disk.
     *     
     * @return the string representation of this file .gitattributes file
     */
    String  toFileString();
}
