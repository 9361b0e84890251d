package com.ibm.idz.system.utils2.git.gitattributes;

import java.util.Map;

/*  IGitattributesLine: The single line of a .gitattribute file, 
 *   one pattern and zero or more attributes.
 *   
 * https://git-scm.com/docs/gitattributes 
 *     https://git-scm.com/docs/gitattributes#_pattern  
 */
public interface IGitattributesLine {
	/**
	 * A line is one of three kinds: a comment, a macro definition such as "[attr]name attr1
	 * -attr2", or a pattern followed by attributes. macroName() gives null unless isMacro() is
	 * true. getAttributes() is keyed by attribute name, so a line holds at most one attribute per
	 * name. setAttribute replaces any attribute with the same name and returns the replaced one.
	 * commentOut and uncomment take a_isImmediate to choose between writing the change through now
	 * and leaving it for a later write of the whole file.
	 */
	String  COPY_RIGHT = ""
	+ "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved."
	+ "  US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * matchesPattern: whether the specified filePath works with the 
	 *     .gitattribue pattern on the pattern of this Pattern and Atrributes
	 * @param filePath - file path to test
	 * @return true if  a pattern that matched the path name
	 *             if no pattern nor filePath is present, then false;
	 */
	boolean matchesPattern(String filePath);
    
    
    /**
     * getPattern:
     *     get the name of the file pattern for this line
     *         "# [source comment]", 
     *          "pattern attr1 attr2",
     *          
     *          https://git-scm.com/docs/gitattributes#_pattern
     *          this object just gets what is recorded.
     * 
     * @return the name of the file pattern like *.pgm or null if not named yet
     */
    String  getPattern();
    
    /**
     * setPattern: set the pattern for the line and return the old pattern
     *     "# [source comment]", 
     *     "pattern attr1 attr2", 
     *      set the pattern on this object
     *
     * @param a_pattern file pattern name like "*.pgm"
     * @return the old pattern that was set
     */
    String  setPattern(String a_pattern);
    
    /**
     * getAttributes: get the attributes of this one gitattribute line, 
     *     "# [source comment]", 
     *     "pattern attr1 attr2",
     * @return map of attribute name to attribute.
     */
    Map<String, IGitAttribute>    getAttributes();
    
    /**
     * setAttributes: set the attributes of this file pattern line and return the old setting
     *     "# [source comment]", 
     *     "pattern attr1 attr2",
     *
     * @param a_gitAttributes new attributes
     * @return old attributes
     */
    Map<String, IGitAttribute>    setAttributes(Map<String, IGitAttribute> a_gitAttributes);
    
    /**
     * getAttribute
     * 
     * @param a_name: attribute name like "filter" for a_name "attr1 = value"
     * @return the attribute of that name on this line, or null
     */
    IGitAttribute getAttribute(String a_name);
    
    /**
     * setAttribute
     * 
     * @param a_gitAttribute the single attribute to set on this line. 
     * @return old Git Attribute that was replaced
     */
    IGitAttribute setAttribute(IGitAttribute a_gitAttribute);  
    
    
	/**
	 * isMacro: see if this Line of the gitattribute file is a macro line, e.g.
	 *         "[attr]lockable -merge diff",
     * @return true if Line of the file matches Macro syntax.
	 */
	boolean  isMacro();
	
	/**
	*  get the name of the macro IFF gitattributeLine matches Macro syntax
	*  macro syntax is e.g. "[attr]another attr1 -attr2"
	*  
	 * @return null or name for Macro attribute
	 */
	String   macroName();
	 
	
	/**
	 * isComment: see if this Line of the gitattribute file is a comment line,
     * @return true if this line is a comment
	 */
	boolean  isComment();
     /**
	 * getComment: get the commented out line, if the line is commented out or null
     * @return String of commented out pattern Line, Macro line, or empty if not comment
	 */
	String   getComment();
     
 	/**
	 * commentOut: on this Git-attribute Line representation, turn off 
	 *     this segment of line translated to the file so that
	 *     it is commented in the file.
     *     if it is already commented out and 
     *     it can be done in file, then ignore.
	 * @param  a_isImmediate: if true write this change through to the file 
	 *     else leave it as an object and have the file written in some later
	 *     global operation
	 * @param a_lineCommentStart like "//" for C program including this syntax 
     *            even if it means the removal of "*" "/" before text end
	 * @param a_lineCommentEnd this is only used here for C type syntax
	 *            if null or empty then ignore, if not null or empty and no
     *            multi-line syntax then write out file line comment start
     *            and end.
	 */
	public void commentOut(boolean a_isImmediate, String a_lineCommentStart,
			String a_lineCommentEnd);
     
	/**
	 * uncomment: on this Git-attribute Line representation, turn on one segment
	 * 
	 * @param  a_isImmediate: if true write this change through to the file 
	 *     else leave it as an object and have the file written in some later global operation
	 * @param a_lineCommentStart like "//" for C program including this syntax 
     *            even if it means the removal of "*" "/" before text end
	 * @param a_lineCommentEnd this is only used here for C type syntax. 
	 *            if null or empty then ignore, if not null or empty and no
     *            multi-line syntax then write out file line comment start
     *            and end.
	 */
	public void uncomment(boolean a_isImmediate, String a_lineCommentStart, 
	        String a_lineCommentEnd);
	         
    /**
     * toFileString: return the line as a string so that it can be part of a file
     *
     * @return the line as written in a .gitattributes file
     */
    String  toFileString();
}
