/*
 * Gathers a file's EWM settings into string maps, grouped into four named sections of a header
 * map. The top method builds each section by calling the matching single-section method with null,
 * so each section gets a fresh ordered map, while other callers may pass their own map to be
 * filled. Every method returns its input map unchanged, or a new empty one, when the file is null.
 * Values come from EWMTeamFileUtils queries and, except for the metadata and user property copies,
 * pass through cleanseString.
 */
package com.ibm.idz.system.utils2.internal.flatmap;

import com.ibm.idz.system.utils2.EWMTeamFileUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;

final class EWMFileInformationFlatMap extends InformationFlatMap {

    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, "
            + "5724-T07, Copyright IBM Corp. 2020 All rights reserved.  US Government Users"
            + " Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
            + " Schedule Contract with IBM Corp.";

    final public static Map<String, Map<String, String>> flatMapEWMFileInformation(IFile file,
            Map<String, Map<String, String>> origHeaderMap) {
        // When a map is passed in, it is filled and returned in place, so existing sections with
        // the same names are replaced.
        Map<String, Map<String, String>> headerMap =  origHeaderMap == null ? new LinkedHashMap<String, Map<String, String>>() : origHeaderMap;
        if (file == null) {
            return headerMap;
        }
        // Insertion order into the LinkedHashMap fixes the section order: information, usage,
        // metadata, then user properties.
        headerMap.put("*EWM Information", flatMapEWMUserSpecific(file, null));
        headerMap.put("*EWM Usage", flatMapEWMUsageSpecific(file, null));
        headerMap.put("*EWM MetaData", flatMapEWMMetaDataSpecific(file, null));
        headerMap.put("*EWM User Properties", flatMapEWMUserPropertiesSpecific(file, null));
        return headerMap;
    }
    public static Map<String, String> flatMapEWMUsageSpecific(IFile file, Map<String, String> origMap) {
        Map<String, String> map = origMap == null ? new LinkedHashMap<String, String>() : origMap;
        if (file == null) {
            return map;
        }
        // Both entries are recorded whether or not the file is EWM related, so the usage section
        // always holds these two keys once a non-null file is given.
        map.put("installed", cleanseString(EWMTeamFileUtils.isEWMInstalled()));
        map.put("controls file", cleanseString(EWMTeamFileUtils.isResourceEWMRelated(file)));
        return map;
    }
    public static Map<String, String> flatMapEWMUserSpecific(IFile file, Map<String, String> origMap) {
        Map<String, String> map = origMap == null ? new LinkedHashMap<String, String>() : origMap;
        if (file == null) {
            return map;
        }
        String encoding = EWMTeamFileUtils.getUserFileEncoding(file);
        map.put("encoding (mvsCodePage)", cleanseString(encoding));
        String remoteEncoding = EWMTeamFileUtils.getUserRemoteEncoding(file);
        map.put("remoteEncoding (remote.codepage)", cleanseString(remoteEncoding));
        String localEncoding = EWMTeamFileUtils.getUserLocalEncoding(file);
        map.put("localEncoding (local.codepage)", cleanseString(localEncoding));
        String delim = EWMTeamFileUtils.getFileLineDelimiter(file);
        map.put("fileLineDelimiter", cleanseString(delim));
        String contentType = EWMTeamFileUtils.getFileContentType(file);
        map.put("contentType", cleanseString(contentType));
        String transferMode = EWMTeamFileUtils.getUserFileTransferMode(file);
        map.put("transferMode (transfer.mode)", cleanseString(transferMode));
        Boolean readOnly = EWMTeamFileUtils.getUserFileReadOnly(file);
        map.put("readOnly", cleanseString(readOnly));
        return map;
    }
    public static Map<String, String> flatMapEWMMetaDataSpecific(IFile file, Map<String, String> origMap) {
        Map<String, String> map = origMap == null ? new LinkedHashMap<String, String>() : origMap;
        if (file == null) {
            return map;
        }
        Map<String, String> metaDataMap = EWMTeamFileUtils.getUserFileMetaData(file);
        if (metaDataMap != null) {
            // Metadata keys are copied as they are, without cleanseString, and overwrite
            // same-named keys already in a passed map; a null result adds nothing.
            map.putAll(metaDataMap);
        }
        return map;
    }
    public static Map<String, String> flatMapEWMUserPropertiesSpecific(IFile file, Map<String, String> origMap) {
        Map<String, String> map = origMap == null ? new LinkedHashMap<String, String>() : origMap;
        if (file == null) {
            return map;
        }
        Map<String, String> userPropMap = EWMTeamFileUtils.getUserPropertiesAsStringMap(file);
        if (userPropMap != null) {
            // As with metadata, a null property map leaves the section empty, and entries are
            // copied without cleansing.
            map.putAll(userPropMap);
        }
        return map;
    }
}
