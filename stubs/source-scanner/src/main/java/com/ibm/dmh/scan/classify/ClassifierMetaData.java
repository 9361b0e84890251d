/* Stand-in for the source scanner (not served by any registry): what one scan found in a file. */
package com.ibm.dmh.scan.classify;

import java.util.Map;

public class ClassifierMetaData {

	private final long fileHash;
	private final Map<Integer, Map<String, Map<String, Integer>>> inclList;
	private final Map<Integer, Integer> attnList;

	ClassifierMetaData(long fileHash, Map<Integer, Map<String, Map<String, Integer>>> inclList, Map<Integer, Integer> attnList) {
		this.fileHash = fileHash;
		this.inclList = inclList;
		this.attnList = attnList;
	}

	public long getFileHash() {
		return fileHash;
	}

	/** Kind of include, then include name, then the number of times it is included. */
	public Map<Integer, Map<String, Map<String, Integer>>> getInclList() {
		return inclList;
	}

	/** Counts of the statements that need attention, keyed as Dmh5210's ATTN constants. */
	public Map<Integer, Integer> getAttnList() {
		return attnList;
	}
}
