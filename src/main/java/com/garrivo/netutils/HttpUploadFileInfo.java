/*
 * Describes one file to upload: filePath locates it, fileName names both the part and the sent
 * filename, and fileType gives its MIME type.
 */
package com.garrivo.netutils;

public class HttpUploadFileInfo {
    public String filePath;
    public String fileName;
    public String fileType;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "fileName=" + fileName + "---filePath" + filePath;
    }

}
