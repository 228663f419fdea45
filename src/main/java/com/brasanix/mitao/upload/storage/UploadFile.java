/*
 * Pairs a file name with its local path in two public mutable fields.
 */
package com.brasanix.mitao.upload.storage;

public class UploadFile {
    /**
     * 文件名
     */
    public String fileName;

    /**
     * 本地路径
     */
    public String filePath;
}
