package com.ibm.idz.system.utils2;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.content.IContentType;

/**
 * Per-file classification record. Each CICS, DLI, MQ and SQL count is declared with its own
 * setter, separate from the matching boolean flag setter. Dependencies are kept as one String and
 * are also exposed as List and Set views. A Set collapses duplicate names, while the List view is
 * not bound to.
 */
public interface IClassificationMetadata {
	
	/**
	 * Gets the CICS count.
	 *
	 * @return the CICS count
	 */
	public int getCountCICS ();

	/**
	 * Sets the CICS count.
	 *
	 * @param countCICS the new CICS count
	 */
	public void setCountCICS(int countCICS);
	
	/**
	 * Checks if is CICS.
	 *
	 * @return true, if is CICS
	 */
	public boolean isCICS();

	/**
	 * Sets the CICS.
	 *
	 * @param isCICS the new CICS
	 */
	public void setCICS(boolean isCICS);

	/**
	 * Gets the count DLI.
	 *
	 * @return the count DLI
	 */
	public int getCountDLI ();

	/**
	 * Sets the count DLI.
	 *
	 * @param countDLI the new count DLI
	 */
	public void setCountDLI(int countDLI);
	
	/**
	 * Checks if is DLI.
	 *
	 * @return true, if is DLI
	 */
	public boolean isDLI();

	/**
	 * Sets the DLI.
	 *
	 * @param dLI the new DLI
	 */
	public void setDLI(boolean dLI);

	/**
	 * Gets the count MQ.
	 *
	 * @return the count MQ
	 */
	public int getCountMQ ();

	/**
	 * Sets the count MQ.
	 *
	 * @param countMQ the new count MQ
	 */
	public void setCountMQ(int countMQ);
	
	/**
	 * Checks if is MQ.
	 *
	 * @return true, if is MQ
	 */
	public boolean isMQ();

	/**
	 * Sets the MQ.
	 *
	 * @param mQ the new MQ
	 */
	public void setMQ(boolean mQ);
	
	/**
	 * Gets the count SQL.
	 *
	 * @return the count SQL
	 */
	public int getCountSQL ();

	/**
	 * Sets the count SQL.
	 *
	 * @param countSQL the new count SQL
	 */
	public void setCountSQL(int countSQL);

	/**
	 * Checks if is SQL.
	 *
	 * @return true, if is SQL
	 */
	public boolean isSQL();
	
	/**
	 * Sets the SQL.
	 *
	 * @param sQL the new SQL
	 */
	public void setSQL(boolean sQL);
	
	/**
	 * Gets the content type.
	 *
	 * @return the content type
	 */
	public IContentType getContentType();

	/**
	 * Sets the content type.
	 *
	 * @param contentType the new content type
	 */
	public void setContentType(IContentType contentType);

	/**
	 * Gets the dependencies.
	 *
	 * @return the dependencies
	 */
	public String getDependencies ();

	/**
	 * Sets the dependencies.
	 *
	 * @param dependencies the new dependencies
	 */
	public void setDependencies(String dependencies);
	
	/**
	 * Gets the extension.
	 *
	 * @return the extension
	 */
	public ClassifyFileUtils.Extensions getExtension();

	/**
	 * Sets the extension.
	 *
	 * @param extension the new extension
	 */
	public void setExtension(ClassifyFileUtils.Extensions extension);

	/**
	 * Gets the extension value.
	 *
	 * @return the extension value
	 */
	public String getExtensionValue();

	/**
	 * Sets the extension value.
	 *
	 * @param extensionValue the new extension value
	 */
	public void setExtensionValue(String extensionValue);
	
	/**
	 * Gets the file checksum.
	 *
	 * @return the file checksum
	 */
	public String getFileChecksum ();

	/**
	 * Sets the file checksum.
	 *
	 * @param file_Checksum the new file checksum
	 */
	public void setFileChecksum(String file_Checksum);

	/**
	 * Gets the file hash.
	 *
	 * @return the file hash
	 */
	public long getFileHash ();

	/**
	 * Sets the file hash.
	 *
	 * @param fileHash the new file hash
	 */
	public void setFileHash(long fileHash);	

	/**
	 * Gets the file name.
	 *
	 * @return the file name
	 */
	public String getFileName ();

	/**
	 * Sets the file name.
	 *
	 * @param fileName the new file name
	 */
	public void setFileName(String fileName);	
	
	/**
	 * Gets the file location.
	 *
	 * @return the file location
	 */
	public String getFileLocation ();

	/**
	 * Sets the file location.
	 *
	 * @param fileLocation the new file location
	 */
	public void setFileLocation(String fileLocation);	
	
	/**
	 * Gets the file type.
	 *
	 * @return the file type
	 */
	public ClassifyFileUtils.FileTypes getFileType();

	/**
	 * Sets the file type.
	 *
	 * @param fileType the new file type
	 */
	public void setFileType(ClassifyFileUtils.FileTypes fileType);

	/**
	 * Gets the language.
	 *
	 * @return the language
	 */
	public ClassifyFileUtils.Languages getLanguage ();

	/**
	 * Sets the language.
	 *
	 * @param language the new language
	 */
	public void setLanguage(ClassifyFileUtils.Languages language	);
	
	/**
	 * Gets the member name.
	 *
	 * @return the member name
	 */
	public String getMemberName ();

	/**
	 * Sets the member name.
	 *
	 * @param membername the new member name
	 */
	public void setMemberName(String membername);
	
	/**
	 * Gets the mod time.
	 *
	 * @return the mod time
	 */
	public long getModTime ();

	/**
	 * Sets the mod time.
	 *
	 * @param modTime the new mod time
	 */
	public void setModTime(long modTime);	
	
	/**
	 * Gets the relative path.
	 *
	 * @return the relative path
	 */
	public String getRelativePath ();

	/**
	 * Sets the relative path.
	 *
	 * @param relativePath the new relative path
	 */
	public void setRelativePath(String relativePath);	
	
	/**
	 * Gets the scan time.
	 *
	 * @return the scan time
	 */
	public long getScanTime ();

	/**
	 * Sets the scan time.
	 *
	 * @param scanTime the new scan time
	 */
	public void setScanTime(long scanTime);	
	
	
	/**
	 * Gets the dependencies.
	 *
	 * @return the dependencies
	 */
	public List<String> getDependenciesAsList();
	
	/**
	 * Gets the dependencies.
	 *
	 * @return the dependencies
	 */
	public Set<String> getDependenciesAsSet();
	
	/**
	 * Gets the relative file location path.
	 *
	 * @return the relative file location
	 */
	public  IPath getRelativePathAsIPath ();
	
	/**
	 * IPath overload of setRelativePath(String).
	 */
	public void setRelativePath(IPath path);

	/**
	 * Gets the relative file location path.
	 *
	 * @param path the path
	 * @return the relative file location
	 */
	public IPath getRelativeFileLocation(IPath path);

	/**
	 * Gets the relative file location path.
	 *
	 * @param path the path
	 * @return the relative file location
	 */
	public IPath getRelativeFileLocation(String path);
	
	/**
	 * Gets the relative file location string.
	 *
	 * @param path the path
	 * @return the relative file location string
	 */
	public String getRelativeFileLocationString(IPath path);	
	
	/**
	 * Gets the relative file location string.
	 *
	 * @param path the path
	 * @return the relative file location string
	 */
	public String getRelativeFileLocationString(String path);	
	
	
	/**
	 * Gets the resolved dependencies as Set
	 *
	 * @return 
	 */
	public Set<String> getResolvedDependenciesAsSet();
	
	/**
	 * Gets the resolved dependencies as List
	 *
	 * @return 
	 */
	public List<String> getResolvedDependenciesAsList();
	
	/**
	 * Gets the resolved dependencies as String  
	 * @return 
	 */
	public String getResolvedDependenciesAsString();


	/**
	 * Gets the resolved dependencies locations as Set
	 *
	 * @return 
	 */
	public Set<String> getResolvedDependenciesLocationsAsSet();
	
	/**
	 * Gets the resolved dependencies locations as List
	 *
	 * @return 
	 */
	public List<String> getResolvedDependenciesLocationsAsList();
	
	/**
	 * Gets the resolved dependencies locations as String  
	 * @return 
	 */
	public String getResolvedDependenciesLocationsAsString();	

	
	/**
	 * Pairs an unresolved dependency name with a resolved one. The resolved pairs back the
	 * getResolvedDependencies and getResolvedDependenciesLocations views.
	 */
	public void resolveDependency(String unresolved, String resolved) ;

	
	/**
	 * Bulk form of the two-string overload, taking many pairs in one map.
	 */
	public void resolveDependency(Map<String, String> activelyResolving) ;

	/**
	 * Gets the dependency JSON.
	 *
	 * @return the dependency JSON
	 */
	public String dependencyJSON() ;
	
	/**
	 * Counterpart of dependencyJSON for the resolved dependencies.
	 */
	public String resolvedDependenciesJSON();
	
}
