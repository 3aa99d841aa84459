package com.garrivo.netutils;

/**
 * Describes one uploaded file, with fileType as its MIME type.
 */
public class HttpUploadFileInfo {
    public String filePath;
    public String fileName;
    public String fileType;

    @Override
    public String toString() {
        return "fileName=" + fileName + "---filePath" + filePath;
    }

}
