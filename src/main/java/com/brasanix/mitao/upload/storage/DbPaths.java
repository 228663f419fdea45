/*
 * Holds one mutable static directory path, which ImageFileUtil uses for image files.
 */
package com.brasanix.mitao.upload.storage;

public class DbPaths {
    public static String databasePath = "/data/data/com.brasanix.mitao/databases";
}
