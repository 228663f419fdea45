/*
 * Reads a whole file from the app's Android assets into a String by copying it through a 1 KB
 * buffer into an in-memory byte stream, then decoding the bytes with the platform default charset.
 */
package com.brasanix.mitao.entity.others;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * json file to json string
 */

public class JsonFileReader {
    public static String getJson(Context context, String fileName) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      AssetManager am = context.getAssets();
      try {
          InputStream is = am.open(fileName);
          BufferedInputStream bis = new BufferedInputStream(is);
          byte[] buffer = new byte[1024];
          int len;
          while ((len = bis.read(buffer)) != -1) {
              baos.write(buffer, 0, len);
          }
      } catch (IOException e) {
          e.printStackTrace();
      }
      return baos.toString();
  }
}
