/*
 * Holds the constants and string helpers shared by the flat-map builders. cleanseString turns any
 * value into text, and printInformation renders a header map as one line per inner entry.
 */
package com.ibm.idz.system.utils2.internal.flatmap;

import java.util.Map;
import java.util.Map.Entry;

/**
 * Prepares remotable Eclipse workspace and team information 
 * as single line, multi-key Maps of string values.
 */
public class InformationFlatMap {
	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final String PROP_NA = "<n/a>";
	public static final String PROP_EXC = "<exception>";
	public static final String PROP_HEADER_SEP = ":";
	public static final String PROP_KEYVALUE_SEP = " = ";
	public static final String NEWLINE = System.lineSeparator();

	/**
	 * Null becomes "<n/a>" and anything else its toString text, so Boolean.TRUE gives "true".
	 */
	public final static String cleanseString(Object value) {
		return (value == null ? PROP_NA : value.toString());
	}

	public final static StringBuilder printInformation(Map<String, Map<String,String>> headerMap) {
		return printInformation(headerMap, null);
	}
	
	/**
	 * Each entry becomes NEWLINE + header + ":" + key + " = " + value, for example "*File:charSet
	 * = UTF-8". The output therefore starts with a line separator, and headers with empty inner
	 * maps print nothing. A null headerMap returns the builder unchanged; a given builder is
	 * appended to and returned.
	 */
	public final static StringBuilder printInformation(Map<String, Map<String,String>> headerMap, StringBuilder osb) {
		StringBuilder sb = (osb == null ? new StringBuilder() : osb);
		
		// Dereference.
		if (headerMap != null) {
			for (Entry<String, Map<String,String>> headers: headerMap.entrySet()) {
				for (Entry<String,String> item: headers.getValue().entrySet()) {
					sb.append(NEWLINE).append(headers.getKey()).append(PROP_HEADER_SEP).append(
					item.getKey()).append(PROP_KEYVALUE_SEP).append(item.getValue());					
				}
			}
		}
		
		return sb;
	}
}
