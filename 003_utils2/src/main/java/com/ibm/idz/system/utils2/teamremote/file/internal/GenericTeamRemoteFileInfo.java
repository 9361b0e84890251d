package com.ibm.idz.system.utils2.teamremote.file.internal;

/**
 *
 * <p>GenericTeamRemoteFileInfo is used as a generic container for mapping
 * all the necessary data from all the different Team API Implementation.</p>
 *
 */

public class GenericTeamRemoteFileInfo extends  AbstractTeamRemoteFileInfo
 {

	 public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp. All rights reserved.";

	 /**
	  * These fields are package-private, so classes in this package can change them after
	  * construction.
	  */
	 String localEncoding;
	 String remoteEncoding;
	 int recordLength;
	 boolean isBinary;

	 /**
	  * Values are stored as given, without checks, so null encodings and a record length of -1
	  * pass through unchanged.
	  */
	 public GenericTeamRemoteFileInfo(String localEnc, String remoteEnc, boolean binary, int lrecl) {

		  this.localEncoding = localEnc;
		  this.remoteEncoding = remoteEnc;
		  this.isBinary = binary;
		  this.recordLength = lrecl;

	 }

	 @Override
	 public String getLocalEncoding() {
		  return localEncoding;
	 }

	 @Override
	 public String getRemoteEncoding() {

		  return this.remoteEncoding;
	 }

	 @Override
	 public boolean isBinaryForFileTransfer() {
		  return isBinary;
	 }

	 @Override
	 public int getRecordLength() {

		  return recordLength;
	 }

}
