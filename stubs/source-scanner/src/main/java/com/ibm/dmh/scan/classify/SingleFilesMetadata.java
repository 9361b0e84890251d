/* Stand-in for the source scanner (not served by any registry): the classification of one file. */
package com.ibm.dmh.scan.classify;

public class SingleFilesMetadata {

	private final String memberName;
	private final String languageCd;
	private final String fileTypeCd;
	private final ClassifierMetaData metaData;

	SingleFilesMetadata(String memberName, String languageCd, String fileTypeCd, ClassifierMetaData metaData) {
		this.memberName = memberName;
		this.languageCd = languageCd;
		this.fileTypeCd = fileTypeCd;
		this.metaData = metaData;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getLanguageCd() {
		return languageCd;
	}

	public String getFileTypeCd() {
		return fileTypeCd;
	}

	public ClassifierMetaData getMetaData() {
		return metaData;
	}
}
