/*
 * Chooses a file extension for a file by scanning its content rather than trusting its name. A
 * ClassifyFileContent scan, run with fixed ScanProperties, returns JSON metadata. Its languageCd
 * and fileTypeCd codes are mapped onto the private enums, then to an extension and, for some
 * languages, an Eclipse content type. When a content type is found, the chosen extension must be
 * one that type registers, or the type's first registered extension is used instead. Empty or
 * unclassified scans give "UNKN".
 */
package com.ibm.idz.system.util;

import com.ibm.dmh.scan.classify.ScanProperties;
import com.ibm.ftt.resources.zos.util.extension.IMVSFileClassifier;
import com.ibm.jjson.JsonMap;
import com.ibm.teamz.classify.ClassifyFileContent;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;

public class RAAFileClassifier implements IMVSFileClassifier {
	
	/**
	 * Content type ids looked up through the platform's content type manager. If an id is not
	 * registered, getContentType gives null and the chosen extension is returned unchecked.
	 */
	private static String CobolMainId = "com.ibm.ftt.language.cobol.core.CobolLanguage";
	private static String PliMainId = "com.ibm.ftt.language.pli.core.PLiLanguage";
	private static String CMainId = "org.eclipse.cdt.core.cSource";
	private static String CppMainId = "org.eclipse.cdt.core.cxxSource";
	private static String CobolInclId = "com.ibm.ftt.language.cobol.core.CobolCopybookLanguage";
	private static String PliInclId = "com.ibm.ftt.language.pli.core.PLIIncludeLanguage";
	private static String CInclId = "org.eclipse.cdt.core.cHeader";
	private static String CppInclId = "org.eclipse.cdt.core.cxxHeader";
	private static String AsmId = "org.eclipse.cdt.core.asmSource";
	private static String JavaId = "org.eclipse.jdt.core.javaSource";
	private static String JclId = "com.ibm.ftt.language.jcl";
	private static String XmlId = "org.eclipse.core.runtime.xml";
	
	/**
	 * containerName and fileName are passed to the scan in that order, container first. The result
	 * is an extension or the literal "UNKN".
	 */
	public String classifyFile(String fileName, String containerName) {

	   ClassifyFileContent cfc = new ClassifyFileContent();
	   
	   // Level handed to setDebug, kept at 0 here.
	   int trace = 0;
	   cfc.setDebug(trace);
	
	   // Initialize allocation scan parameters
	   ScanProperties scanProperties = new ScanProperties();
	
	   // Initialize the parm object with the default parms
	   scanProperties.setAllowIncludeInAnyColumn(null);
	   // All capture options are off because only languageCd and fileTypeCd are read from the scan
	   // result.
	   scanProperties.setCaptureComments("false");
	   scanProperties.setCaptureLiterals("false");
	   scanProperties.setCapturePictures("false");
	   scanProperties.setCaptureSymbolsReserved("false");
	   scanProperties.setCaptureSymbolsUserDefined("false");
	   scanProperties.setCodePage("ISO-8859-1");
	   scanProperties.setExpandIncludeInComment("false");
	   scanProperties.setFreeFormatCobol(null);
	   scanProperties.setJsonResponseFormat("ADI");
	   scanProperties.setLanguageHint(null);
	   scanProperties.setReportNetViewMacros(null);
	   scanProperties.setTruncateFilenames(null);
	
	   // Get the scan results for this file using the default parms
	   String metaData = cfc.getFilesMetadata(containerName, fileName, null, null, scanProperties);
	
	   // Filter the JSON into the familiar map object
	   JsonMap<String, String> scanResult = new JsonMap<String, String>(metaData);

	   // The codes "EMP?" and "????" return "UNKN" at once. A missing languageCd (null) passes
	   // this test, becomes Languages.UNKN, hits the default case and also ends as "UNKN".
	   if (!"EMP?".equals(scanResult.get("languageCd")) && !"????".equals(scanResult.get("languageCd")))
	   {	   
		   String languageCd = scanResult.get("languageCd");
		   Languages language = Languages.UNKN;
		   
		   // valueOf needs an exact enum constant name. A code not listed in Languages throws
		   // IllegalArgumentException out of classifyFile.
		   if (languageCd != null && !languageCd.isEmpty()  && !languageCd.equals("EMP?") && !languageCd.equals("????"))
			   language = Languages.valueOf(languageCd);
		   
		   FileTypes fileType = FileTypes.UNKN;
		   String fileTypeCd = scanResult.get("fileTypeCd");
		   // An absent or empty file type code leaves FileTypes.UNKN, which every branch below
		   // treats like a non-MAIN type.
		   if (fileTypeCd != null && !fileTypeCd.isEmpty())
			   fileType = FileTypes.valueOf(fileTypeCd);
		
		   String extent = "UNKN";
		   IContentTypeManager contentTypeManager = Platform.getContentTypeManager();
		   IContentType contentType = null;
		   
		   // Example: languageCd "COB" with fileTypeCd "MAIN" selects the COBOL language type and
		   // "cbl". "COB" with "INCL", or any other type, selects the copybook type and "cpy".
		   // Languages with no case here, such as TEXT or BIN, stay "UNKN".
		   switch(language)
		   {
		   // BMS map, MFS and macro types get an extension with no content type, so they skip the
		   // registered-extension check below.
		   case ASM:
			   if (fileType == FileTypes.MAP)
				   extent = "bms";
			   else if (fileType == FileTypes.MFS)
				   extent = "mfs";
			   else if (fileType == FileTypes.MAC)
				   extent = "mac";
			   else
			   {
				   contentType = contentTypeManager.getContentType(AsmId);
				   extent = "asm";
			   }
			   break;
		   // Any C type other than MAIN, including UNKN, is treated as a header.
		   case C:
			   if (fileType == FileTypes.MAIN)
			   {
				   contentType = contentTypeManager.getContentType(CMainId);
				   extent = "c";
			   }
			   else
			   {
				   contentType = contentTypeManager.getContentType(CInclId);
				   extent = "h";
			   }
			   break;
		   case COB:
			   if (fileType == FileTypes.MAIN)
			   {
			   	   contentType = contentTypeManager.getContentType(CobolMainId);
			   	   extent = "cbl";
			   }
			   else
			   {
			   	   contentType = contentTypeManager.getContentType(CobolInclId);
			   	   extent = "cpy";
			   }
			   break;   
		   case CPP:
			   if (fileType == FileTypes.MAIN)
			   {
				   contentType = contentTypeManager.getContentType(CppMainId);
				   extent = "cpp";
			   }
			   else
			   {
				   contentType = contentTypeManager.getContentType(CppInclId);
				   extent = "h";
			   }
			   break;
		   // EASY, PLX, REXX and SQL set only an extension, so the result is returned without a
		   // content type check.
		   case EASY:
			   extent = "ezt";
			   break;
		   case JAVA:
			   contentType = contentTypeManager.getContentType(JavaId);
			   extent = "java";
			   break;
		   case JCL:
			   contentType = contentTypeManager.getContentType(JclId);
			   extent = "jcl";
			   break;
		   case PLI:
			   if (fileType == FileTypes.MAIN)
			   {
			   	   contentType = contentTypeManager.getContentType(PliMainId);
			   	   extent = "pli";
			   }
			   else
			   {
			   	  contentType = contentTypeManager.getContentType(PliInclId);
			   	  extent = "inc";
			   }
			   break;
		   case PLX:
			   extent = "plx";
			   break;
		   case REXX:
			   extent = "rexx";
			   break;
		   case SQL:
			   extent = "sql";
			   break;
		   case XML:
			   contentType = contentTypeManager.getContentType(XmlId);
			   extent = "xml";
			   break;
		default:
			break;
		   }
		   
		   if (contentType != null)
		   {
			   // Fall back to the content type's first registered extension if ours is not one of them
			   boolean exists = false;
			   // Lists the extensions registered for the content type. For example, if the COBOL
			   // language type did not list "cbl", its first registered extension would be
			   // returned in its place.
			   for (String type : contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC))
			   {
				   if (type.equals(extent))
				   {
					   exists = true;
					   break;
				   }
			   }
			   if (!exists)
			   {
				   extent = contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC)[0];
			   }
		   }
		   return extent;
	   }
	   else
		   return "UNKN";
	   
	}
	
	/**
	 * Constant names must match the scan's codes exactly, because valueOf maps codes onto them.
	 */
	private enum Languages { ARCH, ASM, BIN, C, CLAS, COB, CPP, EASY, GENE, GONE, ISPF, JAVA, JCL, PLI, PLX, REXX, SORT, SQL, TEXT, UNKN, XML, ZBND }
	private enum FileTypes { CSD, DBD, INCL, MAC, MAIN, MAP, MFS, PROC, PSB, PTRN, UNKN }
	
}
