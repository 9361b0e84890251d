/*
 * Stand-in for the source scanner (not served by any registry): the options of a scan. All values
 * are strings and may be null; this small scanner reads only the code page and the JSON response
 * format.
 */
package com.ibm.dmh.scan.classify;

import java.util.HashMap;
import java.util.Map;

public class ScanProperties {

	private final Map<String, String> values = new HashMap<>();

	public void setAllowIncludeInAnyColumn(String value) { values.put("allowIncludeInAnyColumn", value); }
	public void setCaptureComments(String value) { values.put("captureComments", value); }
	public void setCaptureEntryPoints(String value) { values.put("captureEntryPoints", value); }
	public void setCaptureExecStatements(String value) { values.put("captureExecStatements", value); }
	public void setCaptureLiterals(String value) { values.put("captureLiterals", value); }
	public void setCapturePictures(String value) { values.put("capturePictures", value); }
	public void setCaptureSymbolsReserved(String value) { values.put("captureSymbolsReserved", value); }
	public void setCaptureSymbolsUserDefined(String value) { values.put("captureSymbolsUserDefined", value); }
	public void setCodePage(String value) { values.put("codePage", value); }
	public void setExpandIncludeInComment(String value) { values.put("expandIncludeInComment", value); }
	public void setFreeFormatCobol(String value) { values.put("freeFormatCobol", value); }
	public void setJsonResponseFormat(String value) { values.put("jsonResponseFormat", value); }
	public void setLanguageHint(String value) { values.put("languageHint", value); }
	public void setReportNetViewMacros(String value) { values.put("reportNetViewMacros", value); }
	public void setTruncateFilenames(String value) { values.put("truncateFilenames", value); }

	public String getJsonResponseFormat() {
		return values.get("jsonResponseFormat");
	}

	String getCodePage() {
		return values.get("codePage");
	}
}
