/*
 * Classifies a source file by running a single-file Dmh5210 scan and either storing what it found
 * as properties on an Eclipse IFile or wrapping the scan result in a ClassificationMetadata.
 * setMetadataToIFile writes each result twice under one QualifiedName: the raw object as a session
 * property and its string as a persistent property. generateDependenciesFile must call
 * setMetadataToIFile before reading those properties back into the four instance flags and the
 * include list. The static helpers also map language and file-type codes to a suggested file
 * extension, and turn include maps or comma-separated include lists into strings, lists and maps.
 */
package com.ibm.idz.system.utils2;

import com.ibm.dmh.scan.classify.Dmh5210;
import com.ibm.dmh.scan.classify.ScanProperties;
import com.ibm.dmh.scan.classify.SingleFilesMetadata;
import com.ibm.ftt.common.tracing.Trace;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.text.IDocument;

/**
 * Utilities to set and get properties on IFiles.
 */


public class ClassifyFileUtils {

    /**
     * Qualifier shared by every QualifiedName below, so all keys from this class sit in one
     * namespace and differ only by their local name.
     */
    public static final String QNAME = "com.ibm.idz.system.utils2.ClassifyFileUtils"; //$NON-NLS-1$

    // Use short names for IFile properies to avoid storing constant data for each instance
    // make sure these are unique
    public static final String CICS = "execCICS"; //$NON-NLS-1$
    /**
     * Together with CICS, these local names are also the keys setMetadataToIFile looks for in the
     * map returned by gatherAllAttributes, so renaming one changes both the stored property name
     * and what the scan is checked for.
     */
    public static final String SQL = "execSQL"; //$NON-NLS-1$
    public static final String DLI = "execDLI"; //$NON-NLS-1$
    public static final String MQ = "callMQ"; //$NON-NLS-1$

    // additional properties
    public static final String DEPENDENCIES = "dependencies"; //$NON-NLS-1$
    /**
     * DEPENDENCIES and FILEHASH name the properties setMetadataToIFile writes for the joined
     * include list and the scan's file hash.
     */
    public static final String FILEHASH = "fileHash"; //$NON-NLS-1$
    public static final String MODTIME = "modTime"; //$NON-NLS-1$
    public static final String SCANTIME = "scanTime"; //$NON-NLS-1$

    // QualifiedName is a combination of full classname and property name
    public static final QualifiedName qKeyCics = new QualifiedName(QNAME, CICS);
    /**
     * Each key is used for both the session property, which holds the Object itself, and the
     * persistent property, which holds its toString form.
     */
    public static final QualifiedName qKeySql = new QualifiedName(QNAME, SQL);
    public static final QualifiedName qKeyDli = new QualifiedName(QNAME, DLI);
    public static final QualifiedName qKeyMq = new QualifiedName(QNAME, MQ);
    public static final QualifiedName qKeyDependencies = new QualifiedName(QNAME, DEPENDENCIES);
    public static final QualifiedName qKeyFileHash = new QualifiedName(QNAME, FILEHASH);
    public static final QualifiedName qKeyModTime = new QualifiedName(QNAME, MODTIME);
    public static final QualifiedName qKeyScanTime = new QualifiedName(QNAME, SCANTIME);

    // content type ids of main source files
    static final String COBOL_MAIN_ID = "com.ibm.ftt.language.cobol.core.CobolLanguage";   //$NON-NLS-1$
    static final String PLI_MAIN_ID = "com.ibm.ftt.language.pli.core.PLiLanguage";         //$NON-NLS-1$
    static final String C_MAIN_ID = "org.eclipse.cdt.core.cSource";                         //$NON-NLS-1$
    static final String CPP_MAIN_ID = "org.eclipse.cdt.core.cxxSource";                     //$NON-NLS-1$

    // content type ids of include files
    static final String COBOL_INCL_ID = "com.ibm.ftt.language.cobol.core.CobolCopybookLanguage";   //$NON-NLS-1$
    static final String PLI_INCL_ID = "com.ibm.ftt.language.pli.core.PLIIncludeLanguage";    //$NON-NLS-1$
    static final String C_INCL_ID = "org.eclipse.cdt.core.cHeader";                          //$NON-NLS-1$
    static final String CPP_INCL_ID = "org.eclipse.cdt.core.cxxHeader";                      //$NON-NLS-1$

    /**
     * Languages that map to one content type whatever their file type.
     */
    static final String ASM_ID = "org.eclipse.cdt.core.asmSource";                  //$NON-NLS-1$
    static final String JAVA_ID = "org.eclipse.jdt.core.javaSource";                //$NON-NLS-1$
    static final String JCL_ID = "com.ibm.ftt.language.jcl";  //$NON-NLS-1$
    static final String XML_ID = "org.eclipse.core.runtime.xml";     //$NON-NLS-1$

    // "is" prefix to show map regions that are boolean values


    public static final String jsonTemplate = "{\"schemaVersion\" : 1.0, \"fileName\": \"%1$s\"," +  //$NON-NLS-1$
            "\"isCICS\" : %2$b,  " +  //$NON-NLS-1$
            "\"isSQL\" : %3$b," + //$NON-NLS-1$
            "\"isDLI\" : %4$b, \"isMQ\" : %5$b," + //$NON-NLS-1$
            "\"dependencies\" : [%6$s]}"; //$NON-NLS-1$

    /**
     * Lowercase "false" and "true", passed as the string arguments of the ScanProperties capture
     * settings.
     */
    private static final String FALSEVALUE = Boolean.FALSE.toString().toLowerCase();
    private static final String TRUEVALUE = Boolean.TRUE.toString().toLowerCase();

    /**
     * Per-instance results, filled only by generateDependenciesFile or the setters below;
     * generateDependenciesFile resets all four to false when it fails.
     */
    private boolean isCICS = false;
    private boolean isSQL = false;
    private boolean isDLI = false;
    private boolean isMQ = false;

    /**
     * getLanguage and getExtension convert codes with valueOf, so a constant's name must match the
     * incoming code exactly, case included.
     */
    public enum Languages {ARCH, ASM, BIN, C, CLAS, COB, CPP, EASY, GENE, GONE, ISPF, JAVA, JCL, PLI, PLX, REXX, SORT, SQL, TEXT, UNKN, XML, ZBND}

    /**
     * getExtension separates MAIN from every other type for C, COB, CPP and PLI, and MAP, MFS and
     * MAC for ASM.
     */
    public enum FileTypes {CSD, DBD, INCL, MAC, MAIN, MAP, MFS, PROC, PSB, PTRN, UNKN}

    /**
     * Mirrors the literal extensions getExtension can return, plus UNKN.
     */
    public enum Extensions {cbl, cpy, pli, inc, c, cpp, h, bms, mfs, mac, asm, java, jcl, xml, plx, rexx, sql, ezt, UNKN}


    /**
     * translate the language code string into enum type
     *
     * @param lang
     * @return Languages
     */
    public static Languages getLanguage(String lang) {
        // The null check comes first because valueOf throws NullPointerException on a null name;
        // any unknown name is caught and mapped to UNKN, e.g. "COB" gives COB but "cob" gives
        // UNKN.
        if (lang != null) {
            try {
                return Languages.valueOf(lang);
            } catch (IllegalArgumentException | NullPointerException e) {}
        }
        return Languages.UNKN;
    }


    /**
     * translate the file type code string into enum type
     *
     * @param type
     * @return FileTypes
     */
    public static FileTypes getFileType(String type) {
        // Same mapping for file types: "INCL" gives INCL, while "" makes valueOf throw
        // IllegalArgumentException, which is caught and gives UNKN.
        if (type != null) {
            try {
                return FileTypes.valueOf(type);
            } catch (IllegalArgumentException | NullPointerException e) {}
        }
        return FileTypes.UNKN;
    }

    /**
     * Build a suggested extension, "UNKN" means cant determine
     * if the language has a content type, use an extension registered for it
     *
     * @return String
     */
    public static String getExtension(String languageCd, String fileTypeCd) {

        // from the passed Strings, create enumerated values
        Languages language = Languages.UNKN;
        // Only "", "EMP?" and "????" are kept as UNKN here; any other code goes straight to
        // valueOf with no catch, so it must be a Languages constant name or
        // IllegalArgumentException reaches the caller.
        if (languageCd != null) {
            if (!languageCd.isEmpty()  && !languageCd.equals("EMP?") && !languageCd.equals("????")) {
                language = Languages.valueOf(languageCd);
            }
        }

        FileTypes fileType = FileTypes.UNKN;
        // An empty code stays UNKN; any other non-null code must name a FileTypes constant, since
        // this valueOf is not wrapped in a catch either.
        if (fileTypeCd != null) {
            if (!fileTypeCd.isEmpty()) {
                fileType = FileTypes.valueOf(fileTypeCd);
            }
        }

         // Returned unchanged for languages whose case sets nothing, such as ARCH, BIN or TEXT.
         String extent = "UNKN";
        // contentType stays null for languages with no content type id, so the check after the
        // switch is skipped and the literal extension stands.
        IContentTypeManager contentTypeManager = Platform.getContentTypeManager();
        IContentType contentType = null;
        switch (language) {
        case ARCH:
            break;
        case ASM:
            // The three ASM variants get fixed extensions without consulting any content type;
            // every other ASM file type goes through the assembler content type.
            if (fileType == FileTypes.MAP)
                extent = "bms"; //$NON-NLS-1$
            else if (fileType == FileTypes.MFS)
                extent = "mfs"; //$NON-NLS-1$
            else if (fileType == FileTypes.MAC)
                extent = "mac"; //$NON-NLS-1$
            else {
                contentType = contentTypeManager.getContentType(ASM_ID);
                extent = "asm"; //$NON-NLS-1$
            }
            break;
        case BIN:
            break;
        case C:
            // Any file type other than MAIN, UNKN included, is treated as a header, e.g. ("C",
            // "INCL") and ("C", "") both give "h".
            if (fileType == FileTypes.MAIN) {
                contentType = contentTypeManager.getContentType(C_MAIN_ID);
                extent = "c"; //$NON-NLS-1$
            } else {
                contentType = contentTypeManager.getContentType(C_INCL_ID);
                extent = "h"; //$NON-NLS-1$
            }
            break;
        case CLAS:
            break;
        case COB:
            if (fileType == FileTypes.MAIN) {
                contentType = contentTypeManager.getContentType(COBOL_MAIN_ID);
                extent = "cbl"; //$NON-NLS-1$
            } else {
                contentType = contentTypeManager.getContentType(COBOL_INCL_ID);
                extent = "cpy"; //$NON-NLS-1$
            }
            break;
        case CPP:
            if (fileType == FileTypes.MAIN) {
                contentType = contentTypeManager.getContentType(CPP_MAIN_ID);
                extent = "cpp"; //$NON-NLS-1$
            } else {
                contentType = contentTypeManager.getContentType(CPP_INCL_ID);
                extent = "h"; //$NON-NLS-1$
            }
            break;
        // PLX, REXX and SQL below work the same way: a literal extension with no content type
        // lookup.
        case EASY:
            extent = "ezt"; //$NON-NLS-1$
            break;
        case GONE:
            break;
        case GENE:
            break;
        case ISPF:
            break;
        case JAVA:
            contentType = contentTypeManager.getContentType(JAVA_ID);
            extent = "java"; //$NON-NLS-1$
            break;
        case JCL:
            contentType = contentTypeManager.getContentType(JCL_ID);
            extent = "jcl"; //$NON-NLS-1$
            break;
        case PLI:
            if (fileType == FileTypes.MAIN) {
                contentType = contentTypeManager.getContentType(PLI_MAIN_ID);
                extent = "pli"; //$NON-NLS-1$
            } else {
                contentType = contentTypeManager.getContentType(PLI_INCL_ID);
                extent = "inc"; //$NON-NLS-1$
            }
            break;
        case PLX:
            extent = "plx"; //$NON-NLS-1$
            break;
        case REXX:
            extent = "rexx"; //$NON-NLS-1$
            break;
        case SORT:
            break;
        case SQL:
            extent = "sql"; //$NON-NLS-1$
            break;
        case TEXT:
            break;
        case XML:
            contentType = contentTypeManager.getContentType(XML_ID);
            extent = "xml"; //$NON-NLS-1$
            break;
        case ZBND:
            break;
        default:
            break;
        }
        // getContentType returns null for an unregistered id, which keeps the literal; otherwise
        // the literal is kept only if the content type declares it. For example, if the COBOL main
        // type declared {"cob", "cbl"}, "cbl" would stay, and if it declared only {"cob"}, the
        // result would be "cob".
        if (contentType != null) {
            String[] typeList = contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC);
            boolean exists = false;
            for (String type : typeList) {
                if (type.equals(extent)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // Falls back to the first extension the content type declares.
                extent = contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)[0];
            }
        }
        return extent;
    }

    /**
     * Sets a session property and a persistent property on the provided IFile
     *
     * @param file
     * @param qn, Object o
     */
    static void setProperty(IFile file, QualifiedName qn, Object o) {
        // Both writes share one try, so if the session write throws, the persistent write is
        // skipped; the CoreException is traced, not rethrown. Readers of the persistent value,
        // such as getFileExecProp, get the string form and must parse it.
        try {
            file.setSessionProperty(qn, o);
            String value = o.toString();
            file.setPersistentProperty(qn, value);
        } catch (CoreException e) {
            Trace.trace(ClassifyFileUtils.class, "com.ibm.idz.system.utils2", 2, "Core Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Session-only variant; Eclipse keeps session properties in memory only, so the value does not
     * survive a workbench restart.
     */
    static void setSessionProperty(IFile file, QualifiedName qn, Object o) {
        try {
            file.setSessionProperty(qn, o);
        } catch (CoreException e) {
            Trace.trace(ClassifyFileUtils.class, "com.ibm.idz.system.utils2", 2, "Core Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Persistent-only variant, storing the object's toString form.
     */
    static void setPersistentProperty(IFile file, QualifiedName qn, Object o) {
        try {
            String value = o.toString();
            file.setPersistentProperty(qn, value);
        } catch (CoreException e) {
            Trace.trace(ClassifyFileUtils.class, "com.ibm.idz.system.utils2", 2, "Core Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }



    /**
     * Given an IFile, set file property values to indicate the type of commands or functions it has internally
     *
     * @param file
     */
    public static void setMetadataToIFile(IFile file, String codePage, InputStream contents) {

        // A null or inaccessible file is skipped: nothing is written and nothing is thrown.
        if (file != null && file.isAccessible()) {

            String fileName = file.getLocation().toString();
            String containerName = file.getParent().getLocation().toString();

            // Of the capture settings, only exec statements are turned on, and includes inside
            // comments are expanded; the other settings are false or null.
            ScanProperties scanProperties = new ScanProperties();

            //expected API parms for all language single file scan
            scanProperties.setAllowIncludeInAnyColumn(null);
            scanProperties.setCaptureComments(FALSEVALUE);
            scanProperties.setCaptureEntryPoints(FALSEVALUE);
            scanProperties.setCaptureExecStatements(TRUEVALUE);
            scanProperties.setCaptureLiterals(FALSEVALUE);
            scanProperties.setCapturePictures(FALSEVALUE);
            scanProperties.setCaptureSymbolsReserved(FALSEVALUE);
            scanProperties.setCaptureSymbolsUserDefined(FALSEVALUE);
            // The code page is set only when given; unlike createClassificationMetadata(IFile,
            // ...), there is no fallback to getRemoteCodePage here.
            if (codePage != null)
                scanProperties.setCodePage(codePage);
            scanProperties.setExpandIncludeInComment(TRUEVALUE);
            scanProperties.setFreeFormatCobol(null);
            scanProperties.setJsonResponseFormat("ADI"); //$NON-NLS-1$
            scanProperties.setLanguageHint(null);
            scanProperties.setReportNetViewMacros(null);
            scanProperties.setTruncateFilenames(null);

            Dmh5210 dmh5210 = new Dmh5210(scanProperties, 0);
            // The scan gets the container directory and the file's full path as names, and reads
            // the given contents stream.
            SingleFilesMetadata sf = dmh5210.ProcessSingleFile(null, null, null, containerName, fileName, null, null, contents);

            String jsonResponseFormat = scanProperties.getJsonResponseFormat();
            Map<String, Object> attributes = dmh5210.gatherAllAttributes(jsonResponseFormat);

            // Each feature is stored as an int: 0 when its key is absent from the attributes,
            // otherwise a fixed non-zero constant. getFileExecProp only tests for a value above
            // zero, so any positive constant reads back as true.
            int execCics = 0;
            if (attributes.containsKey(qKeyCics.getLocalName())) {
                execCics = 30;
            }
            setProperty(file, qKeyCics, execCics);

            int execSql = 0;
            if (attributes.containsKey(qKeySql.getLocalName())) {
                execSql = 33;
            }
            setProperty(file, qKeySql, execSql);

            int execDli = 0;
            if (attributes.containsKey(qKeyDli.getLocalName())) {
                execDli = 31;
            }
            setProperty(file, qKeyDli, execDli);

            int callMq = 0;
            if (attributes.containsKey(qKeyMq.getLocalName())) {
                callMq = 901;
            }
            setProperty(file, qKeyMq, callMq);

            // Stored as a Long session value and its decimal string as the persistent value.
            long fileHash = sf.getMetaData().getFileHash();
            setProperty(file, qKeyFileHash, fileHash);

            // Only the include names, the inner map keys, are kept, joined with commas in map
            // iteration order. For example, inner maps {A=1, B=2} and {C=1} give "A,B,C"; a name
            // present in two inner maps appears twice.
            Map<Integer, Map<String, Map<String, Integer>>> inclList = sf.getMetaData().getInclList();
            StringBuilder sb = new StringBuilder();
			// Set after the first name, so a comma goes before every later name but never before
			// the first.
			boolean comma = false;

            if (inclList != null) {
                for (Map<String, Map<String, Integer>> map : inclList.values()) {
                    for (String incl : map.keySet()) {
                    	if (comma){
                    		sb.append(',');
                    	} else{
                    		comma = true;
                    	}
                        sb.append(incl);
                    }
                }
            }

            // Empty when there are no includes or inclList is null, and it is still written, so an
            // older list is replaced.
            String dependencies = sb.toString();
            setProperty(file, qKeyDependencies, dependencies);
        }
    }

    /**
     * Create classification metadata for a given file object
     *
     * @param file
     * @return IClassificationMetadata
    *
     */
    public static IClassificationMetadata createClassificationMetadata(IFile file){
        // The shorter overloads pass null for the missing code page or contents.
        return createClassificationMetadata(file, null, null);
    }

    public static IClassificationMetadata createClassificationMetadata(IFile file, String codePage){
        return createClassificationMetadata(file, codePage, null);
    }

    public static IClassificationMetadata createClassificationMetadata(IFile file, InputStream contents){
        return createClassificationMetadata(file, null, contents);
    }

    public static IClassificationMetadata createClassificationMetadata(IFile file, String codePage, InputStream contents) {

        // A null or inaccessible file returns null without scanning.
        if (file != null && file.isAccessible()) {

            String fileName = file.getLocation().toString();
            String containerName = file.getParent().getLocation().toString();

            ScanProperties scanProperties = new ScanProperties();

            //expected API parms for all language single file scan
            scanProperties.setAllowIncludeInAnyColumn(null);
            scanProperties.setCaptureComments(FALSEVALUE);
            scanProperties.setCaptureEntryPoints(FALSEVALUE);
            scanProperties.setCaptureExecStatements(TRUEVALUE);
            scanProperties.setCaptureLiterals(FALSEVALUE);
            scanProperties.setCapturePictures(FALSEVALUE);
            scanProperties.setCaptureSymbolsReserved(FALSEVALUE);
            scanProperties.setCaptureSymbolsUserDefined(FALSEVALUE);
            scanProperties.setExpandIncludeInComment(TRUEVALUE);
            scanProperties.setFreeFormatCobol(null);
            scanProperties.setJsonResponseFormat("ADI"); //$NON-NLS-1$
            scanProperties.setLanguageHint(null);
            scanProperties.setReportNetViewMacros(null);
            scanProperties.setTruncateFilenames(null);

            //without a given code page, use the remote encoding of a binary transferred file
            if (codePage == null)
                codePage = getRemoteCodePage(file);
            // After the fallback above, the code page is never null: the given one, the remote
            // encoding of a binary-transferred file, or ISO-8859-1 (see getRemoteCodePage).
            scanProperties.setCodePage(codePage);

            Dmh5210 dmh5210 = new Dmh5210(scanProperties, 0);
            // contents is passed on unchanged, including the null that the one- and two-argument
            // overloads supply.
            SingleFilesMetadata sf = dmh5210.ProcessSingleFile(null, null, null, containerName, fileName, null, null, contents);

            return new ClassificationMetadata(sf, file);
        }

        return null;
    }

    /**
     * Return classification metadata object for the given Document.
     *
     * @param document
     * @return IClassificationMetadata
    *
    */
    public static IClassificationMetadata createClassificationMetadata(String stringURI, IDocument document){
    	// Overloads for a file URI; any missing document or code page is passed as null.
    	return createClassificationMetadata(stringURI, document,  null);
    }

    public static IClassificationMetadata createClassificationMetadata(String stringURI){
    	return createClassificationMetadata(stringURI, null, null);
    }

    public static IClassificationMetadata createClassificationMetadata(String stringURI, String remoteCodePage){
    	return createClassificationMetadata(stringURI, null, remoteCodePage);
    }

    public static IClassificationMetadata createClassificationMetadata(String stringURI, IDocument document, String remoteCodePage) {

    	// A null URI returns null before any parsing.
    	if (stringURI == null) {
    		return null;
    	}
        try{

        	// URI.create throws IllegalArgumentException on a malformed string, and new File(uri)
        	// throws it for any URI that is not an absolute file URI; both are caught below and
        	// give null.
        	URI uri = URI.create(stringURI);
			File file = new File(uri);

			if(!file.exists()){
				return null;
			}

			// Unlike the IFile variants, fileName here is only the last name segment, not the full
			// path; containerName is the parent directory path.
			String fileName = file.getName();
	        String containerName = file.getParent();
	        // The scan reads the editor's document when one is given, otherwise the file on disk.
	        InputStream idocumentInputStream = document != null?FileBufferUtils.getIDocumentInputStream(document):FileBufferUtils.getFileInputStream(file);

            ScanProperties scanProperties = new ScanProperties();

            //expected API parms for all language single file scan
            scanProperties.setAllowIncludeInAnyColumn(null);
            scanProperties.setCaptureComments(FALSEVALUE);
            scanProperties.setCaptureEntryPoints(FALSEVALUE);
            scanProperties.setCaptureExecStatements(TRUEVALUE);
            scanProperties.setCaptureLiterals(FALSEVALUE);
            scanProperties.setCapturePictures(FALSEVALUE);
            scanProperties.setCaptureSymbolsReserved(FALSEVALUE);
            scanProperties.setCaptureSymbolsUserDefined(FALSEVALUE);
            scanProperties.setExpandIncludeInComment(TRUEVALUE);
            scanProperties.setFreeFormatCobol(null);
            scanProperties.setJsonResponseFormat("ADI"); //$NON-NLS-1$
            scanProperties.setLanguageHint(null);
            scanProperties.setReportNetViewMacros(null);
            scanProperties.setTruncateFilenames(null);

            // No fallback to getRemoteCodePage here, because there is no IFile to ask; a null code
            // page is simply not set.
            if (remoteCodePage != null)
                scanProperties.setCodePage(remoteCodePage);

            Dmh5210 dmh5210 = new Dmh5210(scanProperties, 0);
            SingleFilesMetadata sf = dmh5210.ProcessSingleFile(null, null, null, containerName, fileName, null, null, idocumentInputStream);

            return new ClassificationMetadata(sf, file);

        }catch (SecurityException | NullPointerException | IllegalArgumentException e) {
        	return null;
		}
    }


    /**
     * Return classification metadata object for the given Document,
     * scanned for the detection of embedded languages.
     *
     * @param document
     * @return IClassificationMetadata
    *
    */


    public static IClassificationMetadata createClassificationMetadataForEmbeddedLanguagesDetection(String stringURI, IDocument document) {

        // Same URI handling as the method above, but the scan settings differ: includes inside
        // comments are not expanded, the JSON response format is set to an empty string instead of
        // "ADI", and the code page is set to null.
        if (stringURI == null)
            return null;
        try {

            URI uri = URI.create(stringURI);
            File file = new File(uri);

            if (!file.exists()) {
                return null;
            }

            String fileName = file.getName();
            String containerName = file.getParent();
            InputStream idocumentInputStream = document != null ? FileBufferUtils.getIDocumentInputStream(document) : FileBufferUtils.getFileInputStream(file);

            ScanProperties scanProperties = new ScanProperties();

            //expected API parms for all language single file scan
            scanProperties.setAllowIncludeInAnyColumn(null);
            scanProperties.setCaptureComments(FALSEVALUE);
            scanProperties.setCaptureEntryPoints(FALSEVALUE);
            scanProperties.setCaptureExecStatements(TRUEVALUE);
            scanProperties.setCaptureLiterals(FALSEVALUE);
            scanProperties.setCapturePictures(FALSEVALUE);
            scanProperties.setCaptureSymbolsReserved(FALSEVALUE);
            scanProperties.setCaptureSymbolsUserDefined(FALSEVALUE);
            scanProperties.setExpandIncludeInComment(FALSEVALUE);
            scanProperties.setFreeFormatCobol(null);
            scanProperties.setJsonResponseFormat(""); //$NON-NLS-1$
            scanProperties.setLanguageHint(null);
            scanProperties.setReportNetViewMacros(null);
            scanProperties.setTruncateFilenames(null);

            scanProperties.setCodePage(null);

            Dmh5210 dmh5210 = new Dmh5210(scanProperties, 0);
            SingleFilesMetadata sf = dmh5210.ProcessSingleFile(null, null, null, containerName, fileName, null, null, idocumentInputStream);

            return new ClassificationMetadata(sf, file);

        } catch (SecurityException | NullPointerException | IllegalArgumentException e) {
            // Unlike the sibling method, failures are traced before falling through to return
            // null.
            Trace.trace(e, stringURI, 3, e.getMessage(), e);
        }

        return null;
    }



    /**
     * Same joining as the dependencies list in setMetadataToIFile, but for a map one level
     * shallower; inclList must not be null because values() is called on it directly. For example,
     * {1={A=1, B=1}, 2={C=2}} gives "A,B,C".
     */
    public static String metaIncludeListToString(Map<Integer, Map<String, Integer>> inclList){
    	 StringBuilder sb = new StringBuilder();
    	 boolean comma = false;

  		for (Map<String, Integer> map : inclList.values()) {
             for (String incl : map.keySet()) {
             	if (comma){
             		sb.append(',');
             	} else{
             		comma = true;
             	}
                 sb.append(incl);
             }
         }
  		return sb.toString();
    }

    /**
     * Keeps duplicates: a name found in two inner maps is added twice.
     */
    public static List<String> metaIncludeListToStringList(Map<Integer, Map<String, Integer>> inclList){
    	List<String> stringList = new ArrayList<>();

    	for (Map<String, Integer> map : inclList.values()) {
    		for (String incl : map.keySet()) {
    			stringList.add(incl);
    		}
    	}
    	return stringList;
    }

    /**
     * Each include name maps to itself, so duplicates across inner maps collapse to one entry.
     */
    public static Map<String, String> metaIncludeListToStringMap(Map<Integer, Map<String, Integer>> inclList){
    	Map<String, String> stringMap = new HashMap<>();

    	for (Map<String, Integer> map : inclList.values()) {
    		for (String incl : map.keySet()) {
    			stringMap.put(incl, incl);
    		}
    	}
    	return stringMap;
    }

    /**
     * On any exception the result is the empty string, the flags are all false and the exception
     * is traced.
     */
    public  String generateDependenciesFile(IFile file, String remoteFileName, IPath targetSandboxFolderAbsolutePath) {

		// Stays empty if anything below throws.
		String  listOfIncludeFiles = "";
		try {

			// The code page is resolved from the IFile first so the scan reads the contents in the
			// remote encoding of a binary-transferred file.
			String codepage = getRemoteCodePage(file);

			// Must run before the reads below, which only see the properties it writes;
			// getContents throws CoreException for a missing file, and that is caught below.
			setMetadataToIFile(file, codepage, file.getContents());

			// Flags are read back from the persistent string values, not from the session objects.
			this.isCICS = getFileExecProp(file, qKeyCics);
			this.isSQL = getFileExecProp(file, qKeySql);
			this.isDLI = getFileExecProp(file, qKeyDli);
			this.isMQ = getFileExecProp(file, qKeyMq);

			// The cast relies on setProperty having stored the joined include list as a String
			// session value.
			listOfIncludeFiles = (String)file.getSessionProperty(qKeyDependencies);


		} catch (Exception e) {
			Trace.trace(ClassifyFileUtils.class, "com.ibm.idz.system.utils2", 2, "Exception", e); //$NON-NLS-1$ //$NON-NLS-2$
			// After any failure all four flags are false and the method returns the empty string.
			this.isCICS = this.isSQL = this.isDLI = this.isMQ = false;
		}
		return listOfIncludeFiles;
    }

	/**
	 * Returns the remote encoding of a binary transferred file, otherwise ISO-8859-1
	 *
	 * @param file
	 * @return code page name
	 */
	public final static String getRemoteCodePage(IFile file){
		// A null or inaccessible file, a file not transferred as binary, or a binary file with no
		// remote encoding all fall through to ISO-8859-1.
		if (file != null && file.isAccessible()){
			boolean isbin = TeamFileUtils.isBinaryTransfer(file);
			if (isbin){
				String remotecodepage = TeamFileUtils.getRemoteEncoding(file);
				if (remotecodepage != null){
					return remotecodepage;
				}
			}
		}
		return "ISO-8859-1";
	}


	/**
	 * Reads the persistent string written by setMetadataToIFile. A missing property is null, which
	 * makes parseInt throw NumberFormatException and gives false; "0" gives false and any positive
	 * count gives true.
	 */
	private static boolean getFileExecProp(IFile file, QualifiedName qn) {

		boolean flag = false;
		try {
			String qualifyKey = file.getPersistentProperty(qn);
			int qualifyKeyCount = Integer.parseInt(qualifyKey);
			if(qualifyKeyCount > 0){
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Turns a comma separated list of files into quoted paths relative to the given path
	 *
	 * @param listOfParsedFiles
	 * @param relativePath
	 * @return comma separated, quoted paths
	 */
	public String getDependenciesFilesAsJSONString(String listOfParsedFiles , IPath relativePath){
		 // A null list gives an empty string; ", " goes only between entries.
		 StringBuilder sb = new StringBuilder();
		 boolean commas = false;

		 if (listOfParsedFiles != null) {
			 // StringTokenizer skips empty tokens, so "A,,B" yields two entries, and a list of
			 // only commas yields the empty string.
			 StringTokenizer stParsedFiles = new StringTokenizer(listOfParsedFiles, ",");
			 while(stParsedFiles.hasMoreTokens()){
				 if (!commas) {
					 commas = true;
				 } else {
					 sb.append(", ");
				 }
				 String depFileString = stParsedFiles.nextToken();
				 IPath depFilePath = new Path(depFileString);
				 // For example, relative to "/w", "/w/p/X.cpy,/w/q/Y.cpy" gives
				 // "\"p/X.cpy\", \"q/Y.cpy\"".
				 depFilePath = depFilePath.makeRelativeTo(relativePath);
				 String depFilePathString = depFilePath.toString();
				 sb.append('"').append(depFilePathString).append('"');
			 }
		 }

		return sb.toString();
	}

	/**
	 * These accessors return the flags from the last generateDependenciesFile call unless a setter
	 * has overwritten them since.
	 */
	public boolean isCICS() {
		return isCICS;
	}

	public void setCICS(boolean isCICS) {
		this.isCICS = isCICS;
	}

	public boolean isSQL() {
		return isSQL;
	}

	public void setSQL(boolean isSQL) {
		this.isSQL = isSQL;
	}

	public boolean isDLI() {
		return isDLI;
	}

	public void setDLI(boolean isDLI) {
		this.isDLI = isDLI;
	}

	public boolean isMQ() {
		return isMQ;
	}

	public void setMQ(boolean isMQ) {
		this.isMQ = isMQ;
	}

}
