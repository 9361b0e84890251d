package com.ibm.idz.system.utils2;

import com.ibm.dmh.scan.classify.ClassifierMetaData;
import com.ibm.dmh.scan.classify.SingleFilesMetadata;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;

/**
 * Provides a basic implementation of the IClassificationMetadata
 * interface.
 */

public class ClassificationMetadata implements IClassificationMetadata {

	/* Member Names With reserved Meanings of Negation */
	private static final int TRUE_UNKNOWNVALUE = -2; // Member has positive
														// knowledge of the
														// "True" value, limited
														// history/metadata.
	private static final int UNKNOWN = -1; // Member is ignorant of a given
											// property.

	/* Attributes of this file */
	private int countCICS = UNKNOWN;
	private int countSQL = UNKNOWN;
	private int countDLI = UNKNOWN;
	private int countMQ = UNKNOWN;
	/**
	 * These hold the same include names. The string keeps duplicates, while the set keeps
	 * first-seen order without repeats.
	 */
	private String dependencies = ""; // formatted as comma-separated list
	private LinkedHashSet<String> dependenciesOrderedSet = new LinkedHashSet<>();
	/**
	 * Keys are always members of dependenciesOrderedSet, because resolveDependency enforces this.
	 * HashMap order means the resolved getters do not follow declaration order.
	 */
	private Map<String, String> dependencyMap = new HashMap<>();
	private String fileName = null; // potentially unique identifier of this
									// file
	private String fileLocation = null; // potentially unique identifier of this
										// file
	private String relativePath = null;
	private String memberName = ""; // empty string if file does not extract a
									// host member name, otherwise host member
									// name associated to file.
	private long fileHash = UNKNOWN; // may be UNKNOWN
	private String fileChecksum = null; // checksum of file content, null if not
										// computed
	private long scanTime = UNKNOWN; // milliseconds since EPOCH when
										// this artifact was scanned
	private long modTime = UNKNOWN; // modification time/stamp of this
									// artifact. Note :
									// UNKNOWN (-1) if time never populated
	private ClassifyFileUtils.Languages language = ClassifyFileUtils.Languages.UNKN;
	private ClassifyFileUtils.FileTypes fileType = ClassifyFileUtils.FileTypes.UNKN;
	private ClassifyFileUtils.Extensions extension = ClassifyFileUtils.Extensions.UNKN;
	// provides a value that can be used in a file extension; if not "matching",
	// at least consistent with Content Type extension for given language/fileType
	private String extensionValue = ClassifyFileUtils.Extensions.UNKN.toString();
	private IContentType contentType = null;

	// Invoked for an IFile
	ClassificationMetadata(SingleFilesMetadata sfMetaData, IFile ifile) {
		this(sfMetaData, ifile.getName(), ifile.getLocation().toString(),
				(ifile.getProject() == null ? ifile.getParent().getLocation() : ifile.getProjectRelativePath()).toString(),
						FileBufferUtils.generateChecksum(ifile), ifile.getModificationStamp());
	}

	// Invoked for a File
	ClassificationMetadata(SingleFilesMetadata sfMetaData, File file) {
		this(sfMetaData, file.getName(), file.getPath(), file.getParent(), FileBufferUtils.generateChecksum(file),
				file.lastModified());
	}

	ClassificationMetadata(SingleFilesMetadata sfMetaData, String fileName, String fileLocation, String relativePath, String fileCheckSum,
			long modTime) {

		// scanTime is taken when the object is built, not passed in by callers.
		this.scanTime = System.currentTimeMillis();
		this.fileName = fileName;
		this.fileLocation = fileLocation;
		this.relativePath = relativePath;
		this.fileChecksum = fileCheckSum;
		this.modTime = modTime;
		this.memberName = sfMetaData.getMemberName();
		ClassifierMetaData metaData = sfMetaData.getMetaData();
		this.fileHash = metaData.getFileHash();
		String languageCd = sfMetaData.getLanguageCd();
		this.language = ClassifyFileUtils.getLanguage(languageCd);
		String fileTypeCd = sfMetaData.getFileTypeCd();
		this.fileType = ClassifyFileUtils.getFileType(fileTypeCd);
		// language and fileType must already be set here, because the content type and extension
		// are chosen from them.
		calculateContentTypeAndExtension();

		// This must run before any resolveDependency call, since only names in
		// dependenciesOrderedSet can be resolved.
		consumeMetaIncludeList(metaData.getInclList());

		consumeMetaAttnList(metaData.getAttnList());

	}

	/**
	 * Calculates the Eclipse Content Type that matches the language/filetype
	 * object instances previously provided. Additionally, this method
	 * determines (if possible) an appropriate file extension. Member variables
	 * are set based on determined content type and extension.
	 *
	 */
	private void calculateContentTypeAndExtension() {
		IContentTypeManager contentTypeManager = Platform.getContentTypeManager();

		// Based on language and import file type, try to determine if file is
		// CPP or C and CPP Header or C Header

		// obtain content type and extension if possible based on language and
		// file type
		switch (this.language) {
		case C:
			if (this.fileType == ClassifyFileUtils.FileTypes.MAIN) {
				// If no content type with this id is registered, contentType stays null. The
				// extension check below is then skipped, and extensionValue is the enum's own
				// text.
				contentType = contentTypeManager.getContentType("org.eclipse.cdt.core.cSource");
				extension = ClassifyFileUtils.Extensions.c;
			} else {
				contentType = contentTypeManager.getContentType("org.eclipse.cdt.core.cHeader");
				// C and C++ files that are not MAIN share the h extension.
				extension = ClassifyFileUtils.Extensions.h;
			}
			break;
		case CPP:
			if (this.fileType == ClassifyFileUtils.FileTypes.MAIN) {
				contentType = contentTypeManager.getContentType("org.eclipse.cdt.core.cxxSource");
				extension = ClassifyFileUtils.Extensions.cpp;
			} else {
				contentType = contentTypeManager.getContentType("org.eclipse.cdt.core.cxxHeader");
				extension = ClassifyFileUtils.Extensions.h;
			}
			break;
		case COB:
			if (this.fileType == ClassifyFileUtils.FileTypes.MAIN) {
				contentType = contentTypeManager.getContentType("com.ibm.ftt.language.cobol.core.CobolLanguage");
				extension = ClassifyFileUtils.Extensions.cbl;
			} else {
				contentType = contentTypeManager.getContentType("com.ibm.ftt.language.cobol.core.CobolCopybookLanguage");
				extension = ClassifyFileUtils.Extensions.cpy;
			}
			break;
		case PLI:
			if (this.fileType == ClassifyFileUtils.FileTypes.MAIN) {
				contentType = contentTypeManager.getContentType("com.ibm.ftt.language.pli.core.PLiLanguage");
				extension = ClassifyFileUtils.Extensions.pli;
			} else {
				contentType = contentTypeManager.getContentType("com.ibm.ftt.language.pli.core.PLIIncludeLanguage");
				extension = ClassifyFileUtils.Extensions.inc;
			}
			break;
		case ASM:
			// MAP, MFS and MAC assembler types get an extension but no content type, so their
			// extension is never checked.
			if (this.fileType == ClassifyFileUtils.FileTypes.MAP) {
				extension = ClassifyFileUtils.Extensions.bms;
			} else if (this.fileType == ClassifyFileUtils.FileTypes.MFS) {
				extension = ClassifyFileUtils.Extensions.mfs;
			} else if (this.fileType == ClassifyFileUtils.FileTypes.MAC) {
				extension = ClassifyFileUtils.Extensions.mac;
			} else {
				contentType = contentTypeManager.getContentType("org.eclipse.cdt.core.asmSource");
				extension = ClassifyFileUtils.Extensions.asm;
			}

			break;
		case JAVA:
			contentType = contentTypeManager.getContentType("org.eclipse.jdt.core.javaSource");
			extension = ClassifyFileUtils.Extensions.java;
			break;
		case EASY:
			extension = ClassifyFileUtils.Extensions.ezt;
			break;
		case PLX:
			extension = ClassifyFileUtils.Extensions.plx;
			break;
		case XML:
			contentType = contentTypeManager.getContentType("org.eclipse.core.runtime.xml");
			extension = ClassifyFileUtils.Extensions.xml;
			break;
		case REXX:
			extension = ClassifyFileUtils.Extensions.rexx;
			break;
		case SQL:
			extension = ClassifyFileUtils.Extensions.sql;
			break;
		case JCL:
			contentType = contentTypeManager.getContentType("com.ibm.ftt.language.jcl");
			extension = ClassifyFileUtils.Extensions.jcl;
			break;
		// Any other language keeps extension UNKN and contentType null.
		default:
			break;
		}
		
		extensionValue = extension.toString();
		
		// validate that extension obtained is known and tested extension of the
		// ContentType
		if (contentType != null) {
			String[] typeList = contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC);
			// find a match
			boolean exists = false;
			// An exact match keeps the enum text as is.
			for (String type : typeList) {
				if (type.equals(extensionValue)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				// A match that differs only in case takes the content type's own spelling. For
				// example, a declared "CBL" replaces "cbl".
				for (String type : typeList) {
					if (type.equalsIgnoreCase(extensionValue)) {
						extensionValue = type;
						exists = true;
						break;
					}

				}
			}
			// With no match at all, the first declared extension is used, so the value at least
			// belongs to the content type.
			if (!exists) {
				// Not an apparently known value, just set a somewhat consistent
				// value to return
				extensionValue = contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)[0];
			}

		}
	}

	/**
	 * Consumes parsing result in relation to CICS, SQL, DLI, and MQ
	 * 
	 * @param attnList
	 *            attention counts generated by ClassifierMetaData
	 */
	private void consumeMetaAttnList(Map<Integer, Integer> attnList) {

		// Keys 30, 33, 31 and 901 are read into the CICS, SQL, DLI and MQ counts. A missing key
		// leaves that count UNKNOWN, not 0, so isX() stays false without claiming a count of zero.
		Integer cics = attnList.get(30);
		// This slightly redundant use of member variable defaults is meant to
		// "protect against" cases when there is no usable information with
		// respect to certain parsing results
		countCICS = (cics != null) ? cics.intValue() : UNKNOWN;
		Integer sql = attnList.get(33);
		countSQL = (sql != null) ? sql.intValue() : UNKNOWN;
		Integer dli = attnList.get(31);
		countDLI = (dli != null) ? dli.intValue() : UNKNOWN;
		Integer mq = attnList.get(901);
		countMQ = (mq != null) ? mq.intValue() : UNKNOWN;
	}

	/**
	 * Computes list of include file dependencies based on parsing provided as
	 * part of the call. Also, populates the member dependencies.
	 * 
	 * @param inclList
	 *            list generated by ClassifierMetaData
	 */
	private void consumeMetaIncludeList(Map<Integer, Map<String, Map<String, Integer>>> inclList) {
		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		// iterate over the Metadata include list and extract the include files
		// into the dependencies string member variable

		// the complex inclList is interpreted thusly:
		// inclList map has a mapkey constant as its key
		// the value for the key is a Map<String, Map<String, Integer>> array.
		// the key is the locator (filename in member case, path in filesystem
		// case)
		// the value is another layer of map. This second one does not currently
		// appear to be used

		if (inclList != null) {
			for (Map<String, Map<String, Integer>> map : inclList.values()) {

				// The string keeps every occurrence, but the set drops repeats. For example, inner
				// maps {A, B} and {B} give dependencies "A,B,B" and the set [A, B]. A null
				// inclList leaves the string "" and the set empty.
				for (String incl : map.keySet()) {
					if (comma) {
						sb.append(',');
					} else {
						comma = true;
					}
					sb.append(incl);
					dependenciesOrderedSet.add(incl);
				}
			}
		}
		dependencies = sb.toString();
	}

	@Override
	public int getCountCICS() {
		return countCICS;
	}

	@Override
	public void setCountCICS(int countCICS) {
		this.countCICS = countCICS;
	}

	@Override
	public boolean isCICS() {
		// -1 (UNKNOWN) and 0 both read as false. Only a positive count or the -2 marker reads as
		// true.
		return (countCICS > 0 || countCICS == TRUE_UNKNOWNVALUE);
	}

	@Override
	public void setCICS(boolean isCICS) {
		// The count changes only when the boolean flips. For example, a count of 5 stays 5 after
		// setCICS(true). A false-to-true flip stores -2, which is true with no real count. A
		// true-to-false flip stores 0, never UNKNOWN.
		if (isCICS() == isCICS) {
			// nothing to do
			return;
		} else {
			// ... and here one might think that setting the value to a value
			// would be sufficient but the context of this file has been
			// considered
			// and the possibility that isCICS() == true, stems from the actual
			// counting of non-zero occurrences (i.e. the presumably benefit of
			// information).
			// An API that only provides true/false values is setting something
			// to "true" or "false"
			// whereas an API that provides counts may err on the side of
			// "Well, I don't know for sure, but I have this quantity based on
			// another source"
			countCICS = (isCICS) ? TRUE_UNKNOWNVALUE : 0;
			// for now, only do something so long as the value is not identical
			// to current value.
			// not going to worry about the case of deciding to never count, and
			// it would be perfectly reasonable to allow the 0/1 values to be
			// transferred
		}
	}

	@Override
	public int getCountDLI() {
		return countDLI;
	}

	@Override
	public void setCountDLI(int countDLI) {
		this.countDLI = countDLI;
	}

	@Override
	public boolean isDLI() {
		return (countDLI > 0 || countDLI == TRUE_UNKNOWNVALUE);
	}

	@Override
	public void setDLI(boolean isDLI) {
		if (isDLI() == isDLI) {
			// nothing to do
			return;
		} else {
			// Same rule as setCICS: true stores -2 and false stores 0, only when the state
			// actually flips.
			countDLI = (isDLI) ? TRUE_UNKNOWNVALUE : 0;
		}
	}

	@Override
	public int getCountMQ() {
		return countMQ;
	}

	@Override
	public void setCountMQ(int countMQ) {
		this.countMQ = countMQ;
	}

	@Override
	public boolean isMQ() {
		return (countMQ > 0 || countMQ == TRUE_UNKNOWNVALUE);
	}

	@Override
	public void setMQ(boolean isMQ) {
		if (isMQ() == isMQ) {
			// nothing to do
			return;
		} else {
			// Same rule as setCICS: true stores -2 and false stores 0, only when the state
			// actually flips.
			countMQ = (isMQ) ? TRUE_UNKNOWNVALUE : 0;
		}
	}

	@Override
	public int getCountSQL() {
		return countSQL;
	}

	@Override
	public void setCountSQL(int countSQL) {
		this.countSQL = countSQL;
	}

	@Override
	public boolean isSQL() {
		return (countSQL > 0 || countSQL == TRUE_UNKNOWNVALUE);
	}

	@Override
	public void setSQL(boolean isSQL) {
		if (isSQL() == isSQL) {
			// nothing to do
			return;
		} else {
			// Same rule as setCICS: true stores -2 and false stores 0, only when the state
			// actually flips.
			countSQL = (isSQL) ? TRUE_UNKNOWNVALUE : 0;
		}
	}

	@Override
	public IContentType getContentType() {
		return contentType;
	}

	@Override
	public void setContentType(IContentType contentType) {
		this.contentType = contentType;
	}

	@Override
	public String getDependencies() {
		return dependencies;
	}

	@Override
	public void setDependencies(String dependencies) {
		// This replaces only the string. dependenciesOrderedSet, and with it resolveDependency and
		// getDependenciesAsList, are not changed.
		this.dependencies = dependencies;
	}

	@Override
	public ClassifyFileUtils.Extensions getExtension() {
		return extension;
	}

	@Override
	public void setExtension(ClassifyFileUtils.Extensions extension) {
		this.extension = extension;
	}

	@Override
	public String getExtensionValue() {
		return extensionValue;
	}

	@Override
	public void setExtensionValue(String extensionValue) {
		this.extensionValue = extensionValue;
	}

	@Override
	public String getFileChecksum() {
		return fileChecksum;
	}

	@Override
	public void setFileChecksum(String fileChecksum) {
		this.fileChecksum = fileChecksum;
	}

	@Override
	public long getFileHash() {
		return fileHash;
	}

	@Override
	public void setFileHash(long fileHash) {
		this.fileHash = fileHash;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getFileLocation() {
		return fileLocation;
	}

	@Override
	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	@Override
	public ClassifyFileUtils.FileTypes getFileType() {
		return fileType;
	}

	@Override
	public void setFileType(ClassifyFileUtils.FileTypes fileType) {
		this.fileType = fileType;
	}

	@Override
	public ClassifyFileUtils.Languages getLanguage() {
		return language;
	}

	@Override
	public void setLanguage(ClassifyFileUtils.Languages language) {
		this.language = language;
	}

	@Override
	public String getMemberName() {
		return memberName;
	}

	@Override
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	@Override
	public long getModTime() {
		return modTime;
	}

	@Override
	public void setModTime(long modTime) {
		this.modTime = modTime;
	}

	@Override
	public String getRelativePath() {
		return this.relativePath;
	}

	@Override
	public IPath getRelativePathAsIPath() {
		// The stored path is kept in portable form. setRelativePath(IPath) writes it back with
		// toPortableString to match.
		return Path.fromPortableString(this.relativePath);
	}

	@Override
	public void setRelativePath(IPath relativePath) {
		this.relativePath = relativePath.toPortableString();
	}
	
	@Override
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	@Override
	public long getScanTime() {
		return scanTime;
	}

	@Override
	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}

	@Override
	public List<String> getDependenciesAsList() {
		// Copies are returned, so callers cannot change the declared set.
		return new ArrayList<String>(dependenciesOrderedSet);
	}

	@Override
	public Set<String> getDependenciesAsSet() {
		return new LinkedHashSet<String>(dependenciesOrderedSet);
	}

	@Override
	public IPath getRelativeFileLocation(IPath relativeParam) {
		IPath relativePathAsPath = Path.fromPortableString(this.relativePath);
		IPath fileLocationAsPath = Path.fromPortableString(this.fileLocation);
		
		// A null argument falls back to this file's own relativePath.
		relativeParam = (relativeParam == null) ? relativePathAsPath : relativeParam;

		if (fileLocationAsPath == null) {
			return null;
		} else if (relativeParam == null) {
			return fileLocationAsPath;
		} else {

			// The result is fileLocation expressed relative to the base path.
			return fileLocationAsPath.makeRelativeTo(relativeParam);
		}
	}

	@Override
	public String getRelativeFileLocationString(IPath relative) {
		IPath path = getRelativeFileLocation(relative);
		return (path == null) ? null : path.toString();
	}

	@Override
	public IPath getRelativeFileLocation(String relative) {
		IPath relativeParam = Path.fromPortableString(relative);
		return getRelativeFileLocation(relativeParam);
	}

	@Override
	public String getRelativeFileLocationString(String relative) {

		IPath path = getRelativeFileLocation(relative);
		return (path == null) ? null : path.toString();
	}

	@Override
	public Set<String> getResolvedDependenciesAsSet() {
		// This returns a new LinkedHashSet, so changes do not reach dependencyMap.
		return mapKeySetCopy(dependencyMap);
		
	}

	@Override
	public List<String> getResolvedDependenciesAsList() {
		return new ArrayList<String>(getResolvedDependenciesAsSet());
	}

	@Override
	public String getResolvedDependenciesAsString() {
		return mapKeysToString(dependencyMap);
	}

	@Override
	public Set<String> getResolvedDependenciesLocationsAsSet() {
		return mapValueSetCopy(dependencyMap);
		
	}

	@Override
	public List<String> getResolvedDependenciesLocationsAsList() {
		return new ArrayList<String>(getResolvedDependenciesLocationsAsSet());
	}

	@Override
	public String getResolvedDependenciesLocationsAsString() {
		return mapValuesToString(dependencyMap);
	}
	
	private static Set<String> mapKeySetCopy(Map<String, String> map) {
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (String incl : map.keySet()) {
			set.add(incl);
		}
		return set;
	}
	
	private static String mapKeysToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		for (String incl : map.keySet()) {
			if (comma) {
				sb.append(',');
			} else {
				comma = true;
			}
			sb.append(incl);
		}
		
		return sb.toString();
	}
	
	private static String quoteEach(String list) {
		// "A,B" gives "\"A\",\"B\""; an empty list stays empty.
		return list == null || list.isEmpty() ? list : '"' + escape(list).replace(",", "\",\"") + '"';
	}
	
	private static String escape(String text) {
		// Backslashes and quotes are escaped, so that the text can stand in a JSON string.
		return text == null ? null : text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	private static Set<String> mapValueSetCopy(Map<String, String> map) {
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (String incl : map.values()) {
			set.add(incl);
		}
		return set;
	}
	
	private static String mapValuesToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		
		// The locations are joined with commas in map iteration order.
		for (String incl : map.values()) {
			if (comma) {
				sb.append(',');
			} else {
				comma = true;
			}
			sb.append(incl);
		}
		
		return sb.toString();	
	}
	

	@Override
	public void resolveDependency(Map<String,String> map) {
		// Entries are applied one by one under the same rules as the two-argument form.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			resolveDependency(entry.getKey(), entry.getValue());
		}
	}
	
	@Override
	public void resolveDependency(String dependency, String location) {
		// Only consider dependency names that are a declared dependency
		if (dependency != null && dependenciesOrderedSet.contains(dependency)) {
			if (location == null) {
				dependencyMap.remove(dependency);
			} else {
				dependencyMap.put(dependency, location);
			}
		}
		
	}

	@Override
	public String dependencyJSON() {
		// This uses the bare fileName and the unresolved dependency names, each quoted.
		return  String.format(
                "{\"schemaVersion\" : 1.0, \"fileName\": \"%1$s\",\"isCICS\" : %2$b, "
                        + " \"isSQL\" : %3$b,\"isDLI\" : %4$b, \"isMQ\" : %5$b,\"dependencies\" : [%6$s]}",
                escape(this.fileName),
                this.isCICS(),
                this.isSQL(),
                this.isDLI(),
                this.isMQ(), 
                quoteEach(this.dependencies));
	}
	
	@Override
	public String resolvedDependenciesJSON() {
		// The file location is made relative to this object's own relativePath, and dependencies
		// are the resolved locations. Unresolved names do not appear.
		String fileLoc = getRelativeFileLocationString(this.relativePath);
		String resolvedDependencies = mapValuesToString(dependencyMap);
		return  String.format(
                "{\"schemaVersion\" : 1.0, \"fileName\": \"%1$s\",\"isCICS\" : %2$b, "
                        + " \"isSQL\" : %3$b,\"isDLI\" : %4$b, \"isMQ\" : %5$b,\"dependencies\" : [%6$s]}",
                escape(fileLoc),
                this.isCICS(),
                this.isSQL(),
                this.isDLI(),
                this.isMQ(), 
                quoteEach(resolvedDependencies));
	}

}
