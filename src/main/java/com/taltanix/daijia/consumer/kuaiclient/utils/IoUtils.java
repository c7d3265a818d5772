/*
 * Drains a stream to its end in 4096-byte chunks and decodes only once at the end, so a UTF-8
 * character split across two chunks still decodes whole; the stream is left open.
 */
package com.taltanix.daijia.consumer.kuaiclient.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

  /** Reads the whole stream as UTF-8 text. */
  public static String readInputStream(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return out.toString("UTF-8");
  }
}
