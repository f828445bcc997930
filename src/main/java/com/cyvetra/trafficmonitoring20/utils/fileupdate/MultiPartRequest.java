package com.cyvetra.trafficmonitoring20.utils.fileupdate;

import java.io.File;
import java.util.Map;

/**
 * An interface/contract for having multi-part request with
 * strings and files.
 *
 */
public interface MultiPartRequest {
    /**
     * Text parts and file parts are kept in separate maps, keyed by parameter name.
     */
    Map<String, String> getStringUploads();
    Map<String, File> getFileUploads();

    void addFileUpload(String param, File file);

    void addStringUpload(String param, String content);
}
