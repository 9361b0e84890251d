/* Stand-in for the data set file classifier extension (not served by any registry). */
package com.ibm.ftt.resources.zos.util.extension;

public interface IMVSFileClassifier {

	/** The file extension for the member fileName of the data set or folder containerName. */
	String classifyFile(String fileName, String containerName);
}
