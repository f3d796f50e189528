/*
 * Holds a file name and a modification time mapped to LOTTIE_FILE_INFO as a plain mutable object.
 * Its two nullable fields are set through the constructors or setters, and the class carries no
 * database logic itself.
 */
package com.rennonix.happy;

/**
 * Entity mapped to table "LOTTIE_FILE_INFO".
 */
public class LottieFileInfo {

    private String fileName;
    private Long modifyTime;

    public LottieFileInfo() {
    }

    public LottieFileInfo(String fileName) {
        this.fileName = fileName;
    }

    public LottieFileInfo(String fileName, Long modifyTime) {
        this.fileName = fileName;
        this.modifyTime = modifyTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

}
