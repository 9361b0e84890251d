/*
 * Stand-in for the source scanner (not served by any registry): classifies one file and answers
 * with the scan's attributes as JSON object text.
 */
package com.ibm.teamz.classify;

import java.util.Map;

import com.google.gson.Gson;
import com.ibm.dmh.scan.classify.Dmh5210;
import com.ibm.dmh.scan.classify.ScanProperties;

public class ClassifyFileContent {

	private int debug;

	public void setDebug(int debug) {
		this.debug = debug;
	}

	/**
	 * The attributes of the file fileName in the folder containerName, with at least languageCd
	 * and fileTypeCd, as JSON object text. The two further arguments are not used by this scanner.
	 */
	public String getFilesMetadata(String containerName, String fileName, String location, String options, ScanProperties scanProperties) {
		Dmh5210 scanner = new Dmh5210(scanProperties, debug);
		scanner.ProcessSingleFile(null, null, null, containerName, fileName, null, null, null);
		Map<String, Object> attributes = scanner.gatherAllAttributes(scanProperties.getJsonResponseFormat());
		return new Gson().toJson(attributes);
	}
}
