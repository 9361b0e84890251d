/*
 * Converts between the different ways Eclipse and Java name a file: IFile, java.io.File, IPath,
 * URI, path strings and open IDocument buffers. It also reads or hashes their contents. The to*
 * dispatchers test the argument's type in a fixed order and send it through small converters, most
 * of which return null on null input, so a gap in a chain usually yields null rather than an
 * exception. Document lookups go through the shared text file buffer manager, which has a buffer
 * only for files other code has already connected. Checksums are SHA-256 digests written as
 * lowercase hex, and IO or algorithm failures give null.
 */
package com.ibm.idz.system.utils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;

public class FileBufferUtils{
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private FileBufferUtils() {}
	
	/**
	 * Get IFile for Object
	 * 
	 * @param obj - IFile, File, IDocument, IPath, URI, string
	 * @return IFile
	 */
	public static IFile toIFile(Object obj) {
		
		// The first matching type wins, and an unlisted type, including null, falls through to the
		// final null.
		if (obj instanceof IFile) {
			return (IFile) obj;
		}
		
		if (obj instanceof File) {
			File file = (File) obj;
			// The File becomes an absolute file system path, which the workspace mapping can fail
			// to match, giving null.
			return useFileBuffersToGetIFile(file);
		}
		
		if (obj instanceof IDocument) {
			IDocument doc = (IDocument) obj;
			// Resolves only when the document belongs to a connected text file buffer, otherwise
			// null.
			IFile file = useFileBuffersToGetIFile(doc);
			return file;
		}
		
		if (obj instanceof IPath) {
			IPath path = (IPath) obj;
			// A relative IPath such as "src/a.cbl" becomes a File and then an absolute path
			// resolved against the process working directory.
			File file = pathToFile(path);
			IFile ifile = useFileBuffersToGetIFile(file);
			return ifile;
		}
			
		if (obj instanceof URI) {
			URI uri = (URI) obj;
			// A URI that new File rejects, such as one with an http scheme or a fragment, gives a
			// null File and so a null result.
			File file = fileFromUri(uri);
			IFile ifile = useFileBuffersToGetIFile(file);
			return ifile;
		}
		
		if (obj instanceof String) {
			String filenamePath = (String) obj;
			// The text goes String to URI to File, so "/dir/a.cbl" becomes a file: URI and then a
			// File again.
			File file = fileFromString(filenamePath);
			IFile ifile = useFileBuffersToGetIFile(file);
			return ifile;
		}
		
	    return null;
	}
	
	/**
	 * Get File for Object
	 * 
	 * @param obj - File, IFile, IDocument, IPath, URI, string
	 * @return File
	 */
	public static File toFile(Object obj) {
		
		if (obj instanceof File) {
			return (File) obj;
		}
		
		if (obj instanceof IFile) {
			IFile ifile = (IFile) obj;
			// iFileToFile uses the resource's local location, which is null for a resource with
			// none, so the result is null.
			File file = iFileToFile(ifile);
			return file;
		}
		
		if (obj instanceof IDocument) {
			IDocument doc = (IDocument) obj;
			File file = useFileBuffersToGetFile(doc);
			return file;
		}
		
		if (obj instanceof IPath) {
			IPath path = (IPath) obj;
			// Unlike toIFile, a relative IPath stays relative here.
			File file = pathToFile(path);
			return file;
		}
			
		if (obj instanceof URI) {
			URI uri = (URI) obj;
			File file = fileFromUri(uri);
			return file;
		}
		
		if (obj instanceof String) {
			String filenamePath = (String) obj;
			File file = fileFromString(filenamePath);
			return file;
		}
		
	    return null;
	}
	
	/**
	 * Get IDocument for Object
	 * 
	 * @param obj - IDocument, IPath, File, IFile, URI, string
	 * @return IDocument
	 */
	public static IDocument toIDocument(Object obj) {
		
		if (obj instanceof IDocument) {
			return (IDocument) obj;
		}
		
		if (obj instanceof IPath) {
			IPath path = (IPath) obj;
			// This code will FAIL to get the IDocument if the IFile was not 
			// already opened in an editor
			IDocument doc = useFileBuffersToGetIDocument(path);
			return doc;
		}
		
		if (obj instanceof File) {
			File file = (File) obj;
			// convert File -> IPath, then can use FileBuffers 
			IPath path = pathFromFile(file);
			IDocument doc = useFileBuffersToGetIDocument(path);
			return doc;
		}
		
		if (obj instanceof IFile) {
			IFile ifile = (IFile) obj;
			// An IFile is looked up by its workspace full path, such as /Project/a.cbl, while the
			// other cases pass an absolute file system path.
			IPath path = pathFromIFile(ifile);
			IDocument doc = useFileBuffersToGetIDocument(path);
			return doc;
		}
		
		if (obj instanceof URI) {
			URI uri = (URI) obj;
			IPath path = pathFromUri(uri);
			IDocument doc = useFileBuffersToGetIDocument(path);
			return doc;
		}
		
		if (obj instanceof String) {
			String filenamePath = (String) obj;
			IPath path = pathFromString(filenamePath);
			IDocument doc = useFileBuffersToGetIDocument(path);
			return doc;
		}
		
	    return null;
	}
	
	/**
	 * Get Document for Object
	 * 
	 * @param obj - Document, IDocument, IPath, File, IFile, URI, string
	 * @return Document
	 */
	public static Document toDocument(Object obj) {
		
		// A Document argument returns at once, and an IDocument from a buffer that is not a
		// Document gives null.
		if (obj instanceof Document) {
			return (Document) obj;
		}
		
		IDocument idoc = toIDocument(obj);
		if (idoc instanceof Document) {
			return (Document) idoc;
		}
		
	    return null;
	}	
	
	 /**
	  * File or URI?
	  * 
	  * @param pathStr
	  * @return File
	  */
	 public static File stringToFile(String pathStr) {
		 
		 if (pathStr == null)
			 return null;
		 
		 File retFile = null;
		 try {
			 // "C:\dir\a.cbl" fails URI parsing because of the backslash and falls back to new
			 // File. "a/b" parses as a URI with no scheme, which is a path, so it is new File too.
			 URI uri = URI.create(pathStr);
			 retFile = (uri.getScheme() == null) ? new File(pathStr) : fileFromUri(uri);
		 } catch (IllegalArgumentException exc) {
			 // Reached when URI.create rejects the text, for example a name containing a space.
			 retFile = new File(pathStr);
		 }		 
		 return  retFile;
	 }
	 
	 public static URI uriFromString(String pathStr) {
		 
		 URI uri = null;
		 try {
			 uri = URI.create(pathStr);
			 // A string with no scheme, such as "/dir/a.cbl", is a path, not a file: URI.
			 if (uri.getScheme() == null) {
				 // File.toURI makes the path absolute, so "a.cbl" becomes a file: URI under the
				 // working directory.
				 uri = fileToUri(new File(pathStr));
			 }
		 } catch (NullPointerException | IllegalArgumentException exc) {
			 File fileExt = new File(pathStr);
			 uri = fileToUri(fileExt);
		 }		 
		 return  uri;
	 }
	 
	// ---------------------------------------------------------------------------
	// File Methods
	// ---------------------------------------------------------------------------
	 
	 public static File fileFromUri(URI uri) {

		 File tempFile = null;
		 try {
			 // new File(URI) accepts only absolute, hierarchical file: URIs with no authority,
			 // query or fragment, and any other URI or null gives null here.
			 tempFile = new File(uri);
		 } catch (NullPointerException | IllegalArgumentException exc){
			 return null;
		 }
		 return tempFile;
	 }
	 
	 public static URI fileToUri(File file) {
		 return (file == null ? null : file.toURI());
	 }
	 
	 public static URI ifileToUri(IFile inputFile) {
		 // The location URI can be null, or use a scheme other than file for resources stored
		 // outside the local file system.
		 return (inputFile == null ? null : inputFile.getLocationURI());
	 }
	 
	 public static File pathToFile(IPath inputpath){		 
		 return (inputpath == null ? null : inputpath.toFile());
	 }
	 
	 public static IPath pathFromFile(File file){
		 
		 if (file == null)
			 return null;
		 
		 String pathStr = file.getAbsolutePath();
		 // fromOSString applies the platform's separator rules, so on Windows "C:\dir\a.cbl"
		 // becomes device C: with segments dir and a.cbl.
		 IPath tempPath = Path.fromOSString(pathStr);
		 return tempPath;
	 }
	 public static IPath pathFromIFile(IFile ifile){
		 // The full path is relative to the workspace, such as /Project/src/a.cbl, not a disk
		 // location.
		 return (ifile == null ? null : ifile.getFullPath());
	 }
	 
	 public static InputStream stringAsInputStream(String input) {
		 if (input == null)
			 return null;
		 
		 // getBytes uses the platform default charset, so the same text can hash differently under
		 // different default encodings.
		 byte[] out = input.getBytes();
		 InputStream is = new ByteArrayInputStream(out);
		 return is;
	 }
	 
	 public static InputStream getFileInputStream(File file) {
		 
		 FileInputStream input = null;
		 
		 // A null or unopenable file gives null, and the caller owns and must close any stream
		 // returned.
		 if (file != null) {
			 try {
		    	input = new FileInputStream(file); 				
			 } catch (FileNotFoundException e) {
				// no action
			 } 
		 }		    
		 return input;
	 }	
	 
	 
	 public static String readInputStream(InputStream inputStream){
		
		 StringBuilder contents = new StringBuilder("");
		 
		 // We now read the contents of the file
		 try(Reader fileReader = new InputStreamReader(inputStream)){
			 char[] chunk = new char[1024];
			 int charsRead = 0;
			 while ((charsRead = fileReader.read(chunk)) != -1)
		         contents.append(chunk, 0, charsRead);
		 } catch (Exception e) { 
			 contents = null; 
		 }			 
		 String returnStr = "";
		 if(contents != null) {
			 returnStr = contents.toString();
		 }
		 return returnStr;
	 }

	 private static StringBuilder doGenCheckSum(StringBuilder sb, InputStream inputStream) throws IOException, NoSuchAlgorithmException {
			
		 byte[] byteArray = new byte[1024];
		 int bytesCount = 0; 
		 
		 // Every Java platform must support SHA-256, so the declared NoSuchAlgorithmException is
		 // not expected in practice.
		 MessageDigest sha2Digest = MessageDigest.getInstance("SHA-256");
		 
		 // Reads to the end without closing the stream, and the callers' try blocks close it.
		 while ((bytesCount = inputStream.read(byteArray)) != -1) {
			 sha2Digest.update(byteArray, 0, bytesCount);
		 }
		  
		 //Get the hash's bytes 
		 byte[] hashbytes = sha2Digest.digest(); 
		 
		 //Convert it to hexadecimal format
		 for (int i = 0; i < hashbytes.length; i++) {
			 // Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero.
			 // For example, byte 0x0A gives 266, then "10a", then "0a", and byte -1 masked to 255
			 // gives 511, then "1ff", then "ff", making 64 characters for the 32 digest bytes.
			 String s = Integer.toString((hashbytes[i] & 0xff) + 0x100, 16);
			 sb.append(s.substring(1));
		 }
		 return sb;
	 }	
	 
	 public static File iFileToFile(IFile inputFile) {
		 if (inputFile == null)
			 return null;
		 // getLocation is null for a resource with no local location, and pathToFile then returns
		 // null.
		 IPath thePath = inputFile.getLocation();
		 File file = pathToFile(thePath);
		 return file;
	 }	 
	 
	 public static URI pathToUri(IPath path) {
		 File file = pathToFile(path);
		 if (file == null)
			 return null;
		 // toURI resolves a relative path against the working directory.
		 URI uri = file.toURI();
		 return uri;
	 }	
	 
	 public static File fileFromString(String pathString) { 
		 URI uri = uriFromString(pathString);
		 File file = fileFromUri(uri);
		 return file;
	 }
	 
	 
	// ---------------------------------------------------------------------------
	// Path Methods
	// ---------------------------------------------------------------------------
	 
	
	 public static IPath pathFromUri(URI uri){
		 File file = fileFromUri(uri);
		 IPath tempPath = pathFromFile(file);
		 return tempPath;
	 }	
	 
	 public static IPath pathFromString(String pathString){
		 File file = fileFromString(pathString);
		 IPath tempPath = pathFromFile(file);
		 return tempPath;
	 } 
	 
	// ---------------------------------------------------------------------------
	// IDocument methods
	// ---------------------------------------------------------------------------	 
	 
	 public static IDocument documentFromString(String str) {
		 // The string is treated as a path name, not as document text.
		 IPath path = pathFromString(str);
		 IDocument doc = useFileBuffersToGetIDocument(path);
		 return doc;
	 }
	 
	 public static InputStream getIDocumentInputStream(IDocument doc) {
		 
		 if (doc == null)
			 return null;
		 
		 // We now read the contents of the document
		 String str = doc.get();
		 // The document's full text is hashed after conversion with the default charset.
		 InputStream is = stringAsInputStream(str);
		 return is;
	 }
	 

	 
	 public static String generateChecksum(IDocument doc) {
		 
		 StringBuilder sb = new StringBuilder();		 
		 // try-with-resources accepts a null resource, so a null doc reaches the null check below
		 // without an exception.
		 try (InputStream inputStream = getIDocumentInputStream(doc);) {
			 if (inputStream == null)
				 return null;
			 sb = doGenCheckSum(sb, inputStream);			 
		 } catch (NoSuchAlgorithmException  e) {
			return null;
		 } catch (IOException e) {
				return null;
		 }		
		  
		 //return complete hash
		 return sb.toString();	 
	 }
	 
	 public static String generateChecksum(String str) {
		 
		 StringBuilder sb = new StringBuilder();		 
		 try (InputStream inputStream = stringAsInputStream(str);) {
			 if (inputStream == null)
				 return null;
			 sb = doGenCheckSum(sb, inputStream);			 
		 } catch (NoSuchAlgorithmException  e) {
			return null;
		 } catch (IOException e) {
				return null;
		 }		
		  
		 //return complete hash
		 return sb.toString();	 
	 }
	 
	 public static String generateChecksum(InputStream input) {
		 
		 StringBuilder sb = new StringBuilder();		 
		 // Takes ownership of the caller's stream and closes it after hashing.
		 try (InputStream inputStream = input;) {
			 sb = doGenCheckSum(sb, inputStream);			 
		 } catch (NoSuchAlgorithmException  e) {
			return null;
		 } catch (IOException e) {
				return null;
		 }		
		  
		 //return complete hash
		 return sb.toString();	 
	 }
	 
	 public static String generateChecksum(IFile ifile) {
		 // Goes through the location URI, so a resource in a non-file file system yields a null
		 // File and a null checksum.
		 URI uri = ifileToUri(ifile);
		 File file = fileFromUri(uri);
		 return generateChecksum(file);		 
	 }
	 
	 public static String generateChecksum(File file) {
		 
		 StringBuilder sb = new StringBuilder();		 
		 // A file with no local location, as from generateChecksum(IFile), gives null.
		 if (file == null)
			 return null;
		 // FileNotFoundException is caught before IOException because it is a subclass, and Java
		 // requires that order.
		 try (FileInputStream fis = new FileInputStream(file);) {
			 sb = doGenCheckSum(sb, fis);			 
		 } catch (FileNotFoundException e) {
			 return null;
		 } catch (NoSuchAlgorithmException  e) {
			return null;
		 } catch (IOException e) {
			return null;
		 }		
		  
		 //return complete hash
		 return sb.toString();	 
	 }
	 
	 // ---------------------------------------------------------------------------
	 // useFileBuffers Methods
	 // ---------------------------------------------------------------------------
	
	 public static IDocument useFileBuffersToGetIDocument(IPath path){
		 
		 if(path == null)
			 return null;
		 
		 // Maps the path to the form the buffer manager keys its buffers by, and a null result
		 // ends the lookup.
		 IPath normalizedPath = FileBuffers.normalizeLocation(path);
		 
		 if (normalizedPath == null)
			 return null;
		 
		 ITextFileBufferManager buffMgr = FileBuffers.getTextFileBufferManager();
		 // LocationKind.NORMALIZE says the path is already normalized. getTextFileBuffer returns
		 // only an existing connected buffer and never connects one, hence the null check.
		 ITextFileBuffer buffer = buffMgr.getTextFileBuffer(normalizedPath, LocationKind.NORMALIZE);
		 
		 if(buffer == null)
			 return null;
		 IDocument doc = buffer.getDocument();
		 return doc;
	 }
	 
	 
	 /**
	  * Change a IDocument into a IPath
	  * @param doc
	  * @return
	  */
	 public static IPath useFileBuffersToGetIPath(IDocument doc){
			
		 IPath path = null;
		 IPath normalizedPath = null;
		 
		 // need buffer manager
		 ITextFileBufferManager buffMgr = FileBuffers.getTextFileBufferManager();		 
		 // Finds the buffer whose document is this instance, or null when no connected buffer
		 // manages it.
		 ITextFileBuffer buffer = buffMgr.getTextFileBuffer(doc);
		 
		 if(buffer == null)
			 return null;
		 
		 path = buffer.getLocation();
		 
		 if (path == null)
			 return null;
		 
		 normalizedPath = FileBuffers.normalizeLocation(path);

		 return normalizedPath; 
	 }
	 
	 
	 public static IFile useFileBuffersToGetIFile(IDocument doc){
		 
		IPath normalizedPath = useFileBuffersToGetIPath(doc);	
		
		if (normalizedPath == null)
			return null;
		
		// Null when no workspace file exists at that location.
		IFile myIFile = FileBuffers.getWorkspaceFileAtLocation(normalizedPath);
		
		return myIFile;
			
	}
	 
	public static IFile useFileBuffersToGetIFile(File file) { 
		
		IPath filePath = pathFromFile(file);
		
		if (filePath == null)
			return null;
		
		// Passes the absolute file system path to the IPath overload below.
		IFile myIFile = useFileBuffersToGetIFile(filePath);
		return myIFile;	 			
	}	 
	 public static File useFileBuffersToGetFile(IDocument doc){
		 
		 IPath path = useFileBuffersToGetIPath(doc);
		 
		 if (path == null)
			 return null;
		 
		 // The normalized location is a workspace full path for a workspace file.
		 File file = FileBuffers.getSystemFileAtLocation(path);
		 return file; 
	 }
	 

	 public static IFile useFileBuffersToGetIFile(IPath path) { 
		 
		 // No null check, so the path goes straight to FileBuffers.
		 IFile myIFile = FileBuffers.getWorkspaceFileAtLocation(path);

		 return myIFile;			
	 }
	
	 public static IFile useWorkspaceToGetIFile(IPath path) {
	 
		 IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		 // getFileForLocation expects an absolute file system location and returns null when it
		 // does not fall inside the workspace.
		 IFile myIFile = myWorkspaceRoot.getFileForLocation(path);

		 return myIFile;			
	 }	
}
