package com.ibm.idz.system.utils2.git.gitattributes.internal;

import com.ibm.idz.system.utils2.git.GitAttributesUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to parse and keep track of a Gitattributes line.
 * It can parse the line from a string, keep track of the pattern
 * and the collection of git attributes, or of the comment text.
 */
public class GitattributesLine implements IGitattributesLine {
    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, "
            + "5724-T07, Copyright IBM Corp. 2020 All rights reserved.  US Government Users"
            + " Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
            + " Schedule Contract with IBM Corp.";
	
    /*
     * The pattern and attributes of the line; commentLine is null
     * unless the line is a comment
     */
	private String pattern;
    private String commentLine;
    private Map<String, IGitAttribute> attributes;
	
    /*
     * Constructs the object from already split up values
     */
    private GitattributesLine(String inPattern, String inComment, Map<String, IGitAttribute> inAttributes) {
		pattern = inPattern;
        commentLine = inComment;
        attributes = inAttributes;
	}
	
	
	
	public GitattributesLine(String inPattern, Map<String, IGitAttribute> inAttributes) {
        pattern = inPattern == null ? "" : inPattern;
        attributes = inAttributes == null ? new LinkedHashMap<>() : inAttributes;
        commentLine = null;
	}

    /*
     * Take the line string and parse it out into a pattern
     * and collection of GIT Attributes and NULLable commentLine
     * 
     * 1) line starts with #  -> this is a comment, the rest of the line is kept as the comment text
     * 2) line starts without # -> this is either a macro or file pattern and attributes
     */
	public GitattributesLine(String line) {
        // A null line throws here. Only a "#" as the very first character makes a comment, so " #
        // x" is parsed as pattern "#" with attribute "x".
        if (line.startsWith("#")) {
            pattern = "";
            attributes = new LinkedHashMap<>();
            // Only the "#" is dropped and any following space is kept, so toFileString turns "#
            // note" back into "# note".
            commentLine = line.substring(1);
        } else {
            processLinePatternAndAttributes(line);
        }
	}
    private void processLinePatternAndAttributes(String line) {
        // Each single space or tab separates sections. "*.c  text" splits to ["*.c", "", "text"],
        // and the empty section is skipped below.
        String[] sections = line.split("[ \t]");
        // A line of only spaces splits to an empty array and takes the else branch. An empty
        // string splits to one empty section and still ends with pattern "".
        if (sections.length > 0) {
            Map<String, IGitAttribute> lineAttributes = new LinkedHashMap<>();
            String linePattern = null;
            for (int sectionCounter = 0; sectionCounter < sections.length; sectionCounter++) {
                if (sections[sectionCounter].length() > 0) {
                    // The first non-empty section is always the pattern and every later one is an
                    // attribute.
                    if (linePattern == null) {
                        linePattern = sections[sectionCounter];
                    } else {
                        IGitAttribute attributeValue = GitAttribute.processGitAttribute(sections[sectionCounter]);
                        // Sections that processGitAttribute rejects are dropped, so they are lost
                        // when the line is written back.
                        if (attributeValue != null) {
                            // A repeated name keeps its first position but takes the later value:
                            // "text -text" gives one entry holding "-text".
                            lineAttributes.put(attributeValue.getName(), attributeValue);
                        }
                    }
                }
            }
            pattern = linePattern == null ? "" : linePattern;
            attributes = lineAttributes;
        } else {
            /*
             * Set the empty line to no pattern with no attributes.
             */
            pattern = "";
            attributes = new LinkedHashMap<>();
        }
    }
    @Override
	public String getPattern() {
		return pattern;
	}
    @Override
    public String setPattern(String inPattern) {
        String prevPattern = pattern;
		// Null becomes "*" here, whereas the public constructor turns null into "".
		pattern = inPattern == null ? "*" : inPattern;
        return prevPattern;
	}

    @Override
	public Map<String, IGitAttribute> getAttributes() {
		return Collections.unmodifiableMap(attributes);
	}
    
    @Override
    public Map<String, IGitAttribute> setAttributes(Map<String, IGitAttribute> attributesMap) {
        // The returned view is of the old map, which this line no longer uses after the swap.
        Map<String, IGitAttribute> prevAttributes = Collections.unmodifiableMap(attributes);
        if (attributesMap == null) {
            attributes = new LinkedHashMap<>();
        } else {
            // The map is held as passed, not copied, so setAttribute writes into the caller's map
            // and it must accept put.
            attributes = attributesMap;
        }
        return prevAttributes;
    }

    @Override
    public IGitAttribute getAttribute(String attributeName) {
		if (attributes != null && attributeName != null) {
			return attributes.get(attributeName);
		}
		return null;
	}

    @Override
    public IGitAttribute setAttribute(IGitAttribute attribute) {
		// A null attribute or name returns null, the same as when no earlier value existed.
		if (attributes != null && attribute != null && attribute.getName() != null) {
			IGitAttribute prevAttribute = attributes.put(attribute.getName(), attribute);
            return prevAttribute;
        }
		return null;
	}

        
    @Override
	public boolean isMacro() {
		// Comment lines have pattern "", so they are never macros.
		return pattern.startsWith("[attr]");
	}

    @Override
	public String macroName() {
		if (pattern.startsWith("[attr]")) {
			// 6 is the length of "[attr]", so "[attr]binary" yields "binary".
			return pattern.substring(6);
		}
		return null;
	}

    @Override
    public boolean isComment() {
        if (commentLine != null) {
            return true;
        }
        return false;
    }

    @Override
    public String getComment() {
        return commentLine;
    }
    
    @Override
    public void commentOut(boolean keepCurrent, String preface, String postface) {
        // An already commented line keeps its comment text and is wrapped again in preface and
        // postface.
        if (commentLine == null) {
            if (keepCurrent) {
                // The text is captured before the pattern and attributes are cleared below.
                commentLine = patternAndAttributesToLineString();
            }
            pattern = "";
            attributes = new LinkedHashMap<>();
        }
        // With keepCurrent false, the comment is just preface plus postface. commentOut(true, "OFF
        // ", null) on "*.c text" writes "#OFF *.c text".
        commentLine = (preface == null ? "" : preface ) + (keepCurrent ? commentLine : "") + (postface == null ? "" : postface);
    }
    @Override
    public void uncomment(boolean keepCurrent, String preface, String postface) {
        if (commentLine == null) {
            return;
        }
        if (keepCurrent) {
            String tempLine = commentLine;
            // Preface and postface are removed only when present, otherwise the whole comment text
            // is reparsed.
            if (preface != null && tempLine.startsWith(preface)) {
                tempLine = tempLine.substring(preface.length());
            }
            if (postface != null && tempLine.endsWith(postface)) {
                tempLine = tempLine.substring(0, tempLine.length() - postface.length());
            }
            // When keepCurrent is false, the pattern and attributes are left as they are, which is
            // empty after commentOut.
            processLinePatternAndAttributes(tempLine);
        }
        commentLine = null;
    }
	

	@Override
	public boolean matchesPattern(String value) {
		return GitAttributesUtils.matchesGitPattern(pattern, value);
	}
	/**
	 * Take the line string and parse it out into a pattern
	 * and collection of GIT Attributes and NULLable commentLine
	 * 
	 * There is also support for macros
	 * 
	 * @param line the line as read from a gitattributes file
	 * @return the parsed line
	 */
	public static IGitattributesLine processLine(String line) {
		return new GitattributesLine(line);
	}

    /**
     * return the line as it would be in a gitattribute file
     */
    @Override
    public String toFileString() {
        if (commentLine != null) {
            return "#" + commentLine;
        }
        return patternAndAttributesToLineString();
    }
    private String patternAndAttributesToLineString() {
        if (commentLine != null) {
            return commentLine;
        }
        StringBuilder sb = new StringBuilder(pattern);
        for (IGitAttribute attribute : attributes.values()) {
            // Attributes are rejoined with single spaces in insertion order, so runs of spaces in
            // the source collapse.
            sb.append(" ").append(attribute.toFileString());
        }
        return sb.toString();
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy: the map is new but the IGitAttribute objects are shared with this line.
        Map<String, IGitAttribute> attrMap = new LinkedHashMap<>(attributes.size());
        attrMap.putAll(attributes);
        IGitattributesLine newLine = new GitattributesLine(pattern, commentLine, attrMap);
        return newLine;
    }

    
    /**
     * Return a new instance of the default [attr]binary macro line
     */
    public static IGitattributesLine getBinaryMacroLine() {
        // The order text, diff, merge is kept when the line is written out.
        Map<String, IGitAttribute> attrMap = new LinkedHashMap<>(3);
        IGitAttribute unsettext = GitAttribute.processGitAttribute("-text");
        attrMap.put(unsettext.getName(), unsettext);
        IGitAttribute unsetdiff = GitAttribute.processGitAttribute("-diff");
        attrMap.put(unsetdiff.getName(), unsetdiff);
        IGitAttribute unsetmerge = GitAttribute.processGitAttribute("-merge");
        attrMap.put(unsetmerge.getName(), unsetmerge);
        IGitattributesLine binaryLine = new GitattributesLine("[attr]binary", null, attrMap);
        return binaryLine;
    }


    /*
     * Returns a version of this gitAttributeLine where all the macros that are used in
     * this line are replaced by the attributes of the macro, recursively expanded.
     */
    public IGitattributesLine expandedLineForMacros(List<IGitattributesLine> macros) {
        // Macro attributes are gathered apart and added last, so they override same-named
        // attributes of this line.
        Map<String, IGitAttribute> attrMap = new LinkedHashMap<>();
        Map<String, IGitAttribute> attrMacros = new LinkedHashMap<>();
        if (attributes != null) {
            attrMap.putAll(attributes);
        }
        for (IGitattributesLine macroLine : macros) {
            String macroName = macroLine.macroName();
            // A macro is used when an attribute of this line has the macro's name, e.g. "binary"
            // for "[attr]binary".
            if (macroName != null && attrMap.containsKey(macroName)) {
                /*
                 * Remove the macro, it is getting replaced
                 */
                attrMap.remove(macroName);
                /*
                 * Now expand the macro into its attributes
                 */
                if (macroLine instanceof GitattributesLine) {
                    GitattributesLine gitattributesMacroLine = (GitattributesLine)macroLine;
                    // Recursion leaves this macro out of the list, so a macro that refers to
                    // itself, directly or through others, still finishes expanding.
                    List<IGitattributesLine> otherMacros = new ArrayList<>(macros);
                    otherMacros.remove(macroLine);
                    IGitattributesLine expandedMacroLine = gitattributesMacroLine.expandedLineForMacros(otherMacros);
                    Map<String, IGitAttribute> macroLineMap = expandedMacroLine.getAttributes();
                    if (macroLineMap != null) {
                        attrMacros.putAll(macroLineMap);
                    }
                } else {
                    /*
                     * Other implementations are accepted, but their
                     * attributes are not recursively expanded
                     */
                    Map<String, IGitAttribute> macroLineMap = macroLine.getAttributes();
                    if (macroLineMap != null) {
                        attrMacros.putAll(macroLineMap);
                    }
                }
            }
        }
        // When macros share an attribute name, the later macro in the list wins.
        attrMap.putAll(attrMacros);
        // The result keeps the pattern and comment state but owns a new map.
        IGitattributesLine newLine = new GitattributesLine(pattern, commentLine, attrMap);
        return newLine;
    }
}
