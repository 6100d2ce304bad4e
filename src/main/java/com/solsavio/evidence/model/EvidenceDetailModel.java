/*
 * Serializable holder of a file's URL and name, so it can travel as an intent extra;
 * EvidencePicActivity reads its fileUrl.
 */
package com.solsavio.evidence.model;

import java.io.Serializable;

public class EvidenceDetailModel implements Serializable {
    private String fileUrl;
    private String fileName;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
