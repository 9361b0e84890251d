package com.ibm.idz.system.utils2.git.gitattributes.internal;

import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesFile;
import com.ibm.idz.system.utils2.git.gitattributes.IGitattributesLine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * GitattributesFile: one file which holds of gitattributes of query attributes 
 */
public class GitattributesFile implements IGitattributesFile {
	public static final String COPY_RIGHT = ""
	        + "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2020 All rights reserved."
	        + "  US Government Users Restricted Rights - Use, duplication or disclosure "
	        + "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    /**
     * Only recorded and returned by getPathName; the path queries work on lines alone.
     */
    private String  pathName;
    /**
     * File order matters: later matching lines overwrite earlier ones in the path lookups.
     */
    private List<IGitattributesLine> lines = new ArrayList<>();

    /**
     * construct for the pathName
     *                    
     * @param inPath - path of the .gitattributes file we are remembering
     */
    public GitattributesFile(String inPath) {
        this.pathName = inPath;
    }

    /**
     * getPathName:
     * @return the complete name of this file
     */
    public String  getPathName() {
        return this.pathName;
    }

  
	@Override
	public void addLine(IGitattributesLine a_gitattributesLine) {
 		if (a_gitattributesLine != null) 
 		    lines.add(a_gitattributesLine);
		return;
	}

	@Override
	public boolean removeLine(IGitattributesLine a_gitattributesLine) {
		if (a_gitattributesLine == null) 
 		    return false;
		// List.remove uses equals and removes only the first equal line.
		return lines.remove(a_gitattributesLine);
	}

	@Override
    public List<IGitattributesLine> getLines() {
		// This is a read-only view: callers cannot modify it, but it shows later addLine and
		// removeLine calls.
		return Collections.unmodifiableList(lines);
	}

	@Override
	public int getSize() {
		return lines.size();
	}

	@Override
	public List<IGitattributesLine> getMatchingLines(String a_filePath) {
		List<IGitattributesLine> list = new ArrayList<>();
		for (IGitattributesLine line: lines) {
			// Comment and macro-definition lines are never reported as matching a path.
			if ((line.isComment() == false) && (line.isMacro() == false)) {
				if (line.matchesPattern(a_filePath)) {
					list.add(line);
				}
			}
		}
		return Collections.unmodifiableList(list);
	}

	@Override
	public List<IGitattributesLine> getMacroLines() {
		List<IGitattributesLine> list = new ArrayList<>();
		for (IGitattributesLine line: lines) {
			if (line.isComment() == false) {
				if (line.isMacro())
					list.add(line);
			}
		}
		
        // Appended on every call, after the file's macros. A file macro with the same name
        // therefore comes first, and getMacro returns the first name match.
        IGitattributesLine binaryLine = GitattributesLine.getBinaryMacroLine();
        list.add(binaryLine);
        
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * getMacro:
	 *     get the macro IF it exists or null
	 * @param attributeType - attribute of Macro
	 * @return IGitattributesLine macro line or null if this type of macro Line does
	 *         not exist.
	 */
	public IGitattributesLine getMacro(String attributeType) {
		if (attributeType == null)
			return null;
		
		// The macro list is rebuilt on each call, including the built-in binary line.
		List<IGitattributesLine> macroLines = this.getMacroLines();
		
		return getMacro(attributeType, macroLines);
	}

	/**
	 * getMacro
	 * @param attributeType - name of a gitattributes attribute in the file or implementation specific attribute Built in macro.
	 * @param macroLines - List of macro gitattributes lines to be searched.
	 * @return - macro line
	 */
	private static IGitattributesLine getMacro(String attributeType,
			List<IGitattributesLine> macroLines) {
		if (attributeType == null)
			return null;

		// The first macro whose name equals attributeType wins; lines with a null macroName are
		// skipped.
		for (IGitattributesLine macroLine: macroLines) {
			String macroName = macroLine.macroName();
			if (macroName != null) {
				if (macroName.equals(attributeType)) 
					return macroLine;
			}
		}

		return null;
	}

	@Override
	public Map<String, IGitAttribute> getAttributesForPath(String a_filePath) {
		// A null path gives a null map, not an empty one.
		if (a_filePath == null)
			return null;
		
		List<IGitattributesLine> macros = this.getMacroLines();

		return getAttributesForPath(a_filePath, lines, macros);
	}

	/**
	 * getAttributesForPath: 
	 *     get all attributes expanded for this File Path.
	 *         expand with macro names if they match
	 * @param a_filePath
	 * @param a_fileLines
	 * @param a_filemacroLines
	 * @return map of attribute name to attribute for the path
	 */
	private static Map<String, IGitAttribute> getAttributesForPath(String a_filePath,
			List<IGitattributesLine> a_fileLines,
			List<IGitattributesLine> a_filemacroLines) {

		// Keyed by attribute name. Each putAll overwrites, so a later matching line replaces an
		// earlier line's attribute of the same name.
		Map<String, IGitAttribute> attrMap = new HashMap<>();
		for (IGitattributesLine fileLine: a_fileLines) {
			if (fileLine.isMacro())
				continue;
			if (fileLine.isComment())
				continue;
			if (fileLine.matchesPattern(a_filePath) == false)
				continue; // not even gonna check for macro atributes that match if pattern does not match
	
			Map<String, IGitAttribute> attrs = fileLine.getAttributes();
			// For each line the puts run in this order: its own attributes, then the
			// macro-expanded line, then macros triggered by its attributes. A name produced by
			// more than one step keeps the value from the last step.
			attrMap.putAll(attrs);
			// Only GitattributesLine can expand macros used on the line. Other implementations
			// contribute their own attributes and any triggered macros.
			if (fileLine instanceof GitattributesLine) {
				// if there are macro's which are defined on this line
				// then expand them and put their values in.
				GitattributesLine gitattributesLine = (GitattributesLine) fileLine;
				IGitattributesLine expandedLine = gitattributesLine.expandedLineForMacros(a_filemacroLines);
				
				Map<String, IGitAttribute> expandedattrs = expandedLine.getAttributes();
				attrMap.putAll(expandedattrs);
				
				// now see if macro matches any attribute
				Map<String, IGitAttribute> matchingMacrosAttrs = macrosMatching(gitattributesLine, a_filemacroLines);
				attrMap.putAll(matchingMacrosAttrs);
			} else {
				// now see if macro matches any attribute
				Map<String, IGitAttribute> matchingMacrosAttrs = macrosMatching(fileLine, a_filemacroLines);
				attrMap.putAll(matchingMacrosAttrs);
			}
		}

		return attrMap;
	}
	
	/**
	 * whether two attributes match
	 * 
	 * @param first - attribute
	 * @param second - attribute
	 * @return true if all we care about matches between the two attributes.
	 */
	private static boolean matchingAttributes(IGitAttribute first, IGitAttribute second) {
        // Identity also covers both being null.
        if (first == second)
        	return true;
        
        // A missing attribute matches only an unspecified one, because absence means no
        // preference.
        if (first == null) {
        	return second.isUnspecified();
        } else if (second == null) {
        	return first.isUnspecified();
        } else {
        
	        // Git Macro is current attribute is !key 
	        if (first.isUnspecified()) {
	        	if ((second == null) || (second.isUnspecified() == false))
	        	    return false;
	        	else
	        		return true;
	        }
	        // or  -key since second.isUnset == true;
	        if (first.isUnset()) {
	        	// Unset matches any unset attribute, with or without a value; values are not
	        	// compared here.
	        	return second.isUnset();
	        }
	        // or key since current first.isSet == true
	        if (first.isSet()) {
	        	// A plain "key" matches only a Set attribute with no value, so "key" and "key=v"
	        	// do not match.
	        	if (first.hasValue() == false) { // no value, just set
	        		if ((second.isSet() == true) && (second.hasValue() == false)) {
	        			return true;
	        		} else {
	        			return false;
	        		}
	        	} else { // set with value
	        		// just match on value equals
	        		if (second.hasValue()) {
        				// Only the values are compared, and case-sensitively, once the other
        				// attribute has a value.
        				if (first.getValue().equals(second.getValue())) {
	        			    return true;
        				} else {
	        			    return false;
        				}
	        		}
	        		return false;
	        	}
	        }
	        
	        return false;
        }
	}
	
	/**
	 * find the macros of which an attribute matches an attribute on this line
	 * 
	 * @param fileLine - the attribute line of the file
	 * @param a_macroLines - list of implemented macro
	 * @return - map of macro name to a set attribute with no value for each matching macro
	 */
	private static Map<String, IGitAttribute> macrosMatching(IGitattributesLine fileLine,
			            List<IGitattributesLine> a_macroLines) {

		Map<String, IGitAttribute> attrMacroMatch = new HashMap<>();
		for (IGitattributesLine macroLine: a_macroLines) {
			Map<String, IGitAttribute> attrMacro = macroLine.getAttributes();
			// Macro lines with no attribute map are skipped; an empty map triggers nothing.
			if (attrMacro == null)
				continue;
			
			Map<String, IGitAttribute> attrMap = fileLine.getAttributes();
			// A single matching attribute is enough to report the macro; getAttributeForPath
			// instead requires all of them. For example, with "[attr]lockable -merge diff" and the
			// line "*.pgm diff", "diff" matches, so "lockable" is added.
			for (IGitAttribute attr: attrMacro.values()) {
				String attrName = attr.getName();
				IGitAttribute attrFound = attrMap.get(attrName);
				
				boolean match = matchingAttributes(attr, attrFound);
                if (match) {
                	String name = macroLine.macroName();
                	// The macro is reported as a plain Set attribute named after the macro, with
                	// no value.
                	IGitAttribute macroAttr = new GitAttribute(name, null, 
						false, false);
				  
					attrMacroMatch.put(name, macroAttr);
				}
			}
		}

		return attrMacroMatch;
	}

	@Override
	public IGitAttribute getAttributeForPath(
	        String a_attributeName, String a_filePath) {
		if ((a_attributeName == null) || (a_filePath == null))
			return null;
		IGitAttribute attr = null;
		// if we are seeking a macro alone, just do that because it is not in the file directly
		IGitattributesLine macroLine = getMacro(a_attributeName);
		if (macroLine != null) {
			// Starts true, so a macro with no attributes is reported as Set for every path, even
			// one that no line matches.
			boolean match = true;

			Map<String, IGitAttribute> attrMacro = macroLine.getAttributes();
			if ((attrMacro != null) && (attrMacro.isEmpty() == false)) {
				// This is the merged map for the path, so it already includes macros triggered by
				// attributes.
				Map<String, IGitAttribute> attrMap = this.getAttributesForPath(a_filePath);
				
				for (IGitAttribute macroAttribute: attrMacro.values()) {
					String attrName = macroAttribute.getName();
					IGitAttribute attrFound = attrMap.get(attrName);
					// Every macro attribute must match; the first mismatch leaves match false and
					// the result null.
					match = matchingAttributes(macroAttribute, attrFound);
					if (match == false)
						break;
				}
			}
			if (match) {
            	String name = macroLine.macroName();
            	attr = new GitAttribute(name, null, 
					false, false);
			}
			return attr;
		} else { // search in File for an explicit attribute that matches
			// The loop does not stop at the first hit. It keeps the last non-null attribute, so
			// the last matching line wins.
			List<IGitattributesLine> macros = this.getMacroLines();

			for (IGitattributesLine line: lines) {
				if (line.isMacro())
					continue;
				if (line.isComment())
					continue;
				if (line.matchesPattern(a_filePath) == false)
					continue; // not even gonna check for macro atributes that match if pattern does not match
		
				if (line instanceof GitattributesLine) {
					// if there are macro's which are defined on this line
					// then expand them and put their values in.
					GitattributesLine gitattributesLine = (GitattributesLine) line;
					// Uses the expanded line so that an attribute set only through a macro used on
					// the line is still found.
					IGitattributesLine expandedLine = gitattributesLine.expandedLineForMacros(macros);
					IGitAttribute attribute = expandedLine.getAttribute(a_attributeName);
					if (attribute != null)
						attr = attribute;
				} else {
				    IGitAttribute attribute = line.getAttribute(a_attributeName);
					if (attribute != null)
						attr = attribute;
				}
			}
			return attr;
		}
	}

	@Override
	public String valueForPath(
            String a_attributeName, String a_filePath) {
		if ((a_attributeName == null) || (a_filePath == null))
			return null;
		String value = null;
		// Null when nothing matches, when the attribute has no value, and for any macro name,
		// because macro results never carry a value.
		IGitAttribute attr = getAttributeForPath(a_attributeName, a_filePath);
		if (attr != null) {
			value = attr.getValue();
		}
		return value;
	}

	@Override
    public Boolean isSetForPath(
            String a_attributeName, String a_filePath) {
		if ((a_attributeName == null) || (a_filePath == null))
			return null;
		Boolean isSet = null;
		IGitAttribute attr = getAttributeForPath(a_attributeName, a_filePath);
		if (attr != null) {
			// A macro name that matches always gives TRUE here, because the macro is reported as a
			// plain Set attribute.
			isSet = attr.isSet();
		}
		return isSet;
	}

	@Override
    public Boolean isUnsetForPath(
	        String a_attributeName, String a_filePath) {
		if ((a_attributeName == null) || (a_filePath == null))
			return null;
		Boolean isUnset = null;
		IGitAttribute attr = getAttributeForPath(a_attributeName, a_filePath);
		if (attr != null) {
			isUnset = attr.isUnset();
		}
		return isUnset;
	}

	@Override
    public Boolean isUnspecifiedForPath(
            String a_attributeName, String a_filePath) {
		if ((a_attributeName == null) || (a_filePath == null))
			return null;

		Boolean isUnspecified = null;
		IGitAttribute attr = getAttributeForPath(a_attributeName, a_filePath);
		if (attr != null) {
			isUnspecified = attr.isUnspecified();
		} else {
			// No matching attribute counts as unspecified; only null arguments give null.
			isUnspecified = Boolean.TRUE;
		}
		
		return isUnspecified;
	}

	@Override
	public String toFileString() {
		StringBuilder sb = new StringBuilder();
		// Uses the platform separator, so the output line endings follow the running system, not
		// the file that was read.
		String endline = System.lineSeparator();
		for (IGitattributesLine line: lines) {
			sb.append(line.toFileString()).append(endline);
		}
		return sb.toString();
	}

    /**
     * readGitAttributesLinesFromFile: parse one line and add it to the file
     * 
     * @param gitAttributes file which will have one line added to it. 
     * @param line line from file
     */
    private static void readGitAttributesLinesFromFile(
    		IGitattributesFile gitAttributes, String line) {
    	if (line == null)
    		return;
		// Each physical line is parsed on its own. A line for which processLine returns null is
		// dropped, so toFileString will not reproduce it.
		IGitattributesLine gitAttributesLine = 
				GitattributesLine.processLine(line);
		if (gitAttributesLine != null)
		    gitAttributes.addLine(gitAttributesLine);	
    }
	
    /**
     * processGitAttributesFromFile
     * @param filePathString
     * @return IGitattributesFile object of the gitattributes file, or null if filePathString is null
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static IGitattributesFile processGitAttributesFromFile(
    		String filePathString) 
    			throws FileNotFoundException, IOException {
    	
    	IGitattributesFile gitattributes= null;

		if (filePathString == null)
	        return null;

		try {

			// FileReader decodes with the default charset.
			try(FileReader fr = new FileReader(filePathString);
				BufferedReader br = new BufferedReader(fr);) {
				
				// The object is created only after the file opens. A missing file throws
				// FileNotFoundException instead of returning an empty object.
				gitattributes = new GitattributesFile(filePathString); 
	            String line;
	            // readLine strips line terminators, so stored lines keep no original line endings.
	            while ((line = br.readLine()) != null) {
					readGitAttributesLinesFromFile(gitattributes, line);
	            }
			}
		} catch (FileNotFoundException fnfe) {
			// Both exceptions are rethrown unchanged; try-with-resources has already closed the
			// readers.
			throw fnfe;
		} catch (IOException ioe) {
			throw ioe;
		}
        return gitattributes;
		
	}
	
    /**
     * processGitAttributesFromFile: read the gitattributes of a workspace file

     * @param file workspace file
     * @return IGitattributesFile object of giattributes files
	 * @throws IOException 
	 * @throws FileNotFoundException 
     */
	public static IGitattributesFile processGitAttributesFromFile(
			IFile file) throws FileNotFoundException, IOException {
		if (file == null)
			return null;

		IPath location = file.getLocation();
        File fullFile = location.toFile();

		return processGitAttributesFromFile(fullFile);

	}
	
    /**
     * processGitAttributesFromFile: read the gitattributes of a file

     * @param file the file to read
     * @return IGitattributesFile object of giattributes files
	 * @throws IOException 
	 * @throws FileNotFoundException 
     */
	public static IGitattributesFile processGitAttributesFromFile(
			File file) throws FileNotFoundException, IOException {
		if (file == null)
			return null;

    	IGitattributesFile gitattributes= null;
		
		try(FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);) {
			// Stores the absolute path, whereas the String overload stores the given string as it
			// is.
			gitattributes = new GitattributesFile(file.getAbsolutePath()); 
			String line;


            while ((line = br.readLine()) != null) {
				readGitAttributesLinesFromFile(gitattributes, line);
            }
		} catch (FileNotFoundException fnfe) {
			throw fnfe;
		} catch (IOException ioe) {
			throw ioe;
		}
        return gitattributes;
	}
}
