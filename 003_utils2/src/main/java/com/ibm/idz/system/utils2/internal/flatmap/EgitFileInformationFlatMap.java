/*
 * Collects, for one file, the gitattributes files that apply to it and the attributes they resolve
 * to, as a flat string map under a single header section. The header method creates that section
 * with a fresh map, while the section method can also fill a caller's map. Both return their input
 * unchanged, or a new empty map, when the file is null.
 */
package com.ibm.idz.system.utils2.internal.flatmap;

import com.ibm.idz.system.utils2.git.CascadedGitattributesUtils;
import com.ibm.idz.system.utils2.git.gitattributes.IGitAttribute;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;

final class EgitFileInformationFlatMap extends InformationFlatMap {

    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, "
            + "5724-T07, Copyright IBM Corp. 2020 All rights reserved.  US Government Users"
            + " Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
            + " Schedule Contract with IBM Corp.";

    final public static Map<String, Map<String, String>> flatMapGitAttributeFileInformation(IFile file,
            Map<String, Map<String, String>> origHeaderMap) {
        Map<String, Map<String, String>> headerMap =  origHeaderMap == null ? new LinkedHashMap<String, Map<String, String>>() : origHeaderMap;
        if (file == null) {
            return headerMap;
        }
        headerMap.put("*Egit gitAttribute", flatMapEGitAttributeSpecific(file, null));
        return headerMap;
    }
    public static Map<String, String> flatMapEGitAttributeSpecific(IFile file, Map<String, String> origMap) {
        Map<String, String> map = origMap == null ? new LinkedHashMap<String, String>() : origMap;
        if (file == null) {
            return map;
        }
        List<IFile> gitAttributes = CascadedGitattributesUtils.getRelevantGitattributesIFileList(file);
        StringBuilder sb = new StringBuilder();
        // semi puts a ';' before every path except the first, so two files give
        // "a/.gitattributes;.gitattributes" with no trailing separator, and an empty list records
        // an empty string.
        boolean semi = false;
        for (IFile gitattributesFile : gitAttributes) {
            if(semi) {
                sb.append(';');
            } else {
                semi = true;
            }
            sb.append(gitattributesFile.getProjectRelativePath().toPortableString());
        }
        map.put("gitAttributes files", sb.toString());
        Map<String, IGitAttribute> attrs = CascadedGitattributesUtils.getAttributesForFile(file);
        for (Map.Entry<String, IGitAttribute> entry : attrs.entrySet()) {
            // Attribute entries go in after the path list, each as its gitattributes file text, so
            // the section starts with the list of files.
            map.put(entry.getKey(), entry.getValue().toFileString());
        }
        return map;
    }
}
