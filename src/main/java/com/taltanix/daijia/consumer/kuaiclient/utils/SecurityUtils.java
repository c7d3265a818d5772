/*
 * Makes a request signature by hashing the form pairs with MD5.
 */
package com.taltanix.daijia.consumer.kuaiclient.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

public class SecurityUtils {

  /** Lowercase hex MD5 of the pairs written name=value and joined by "&", in list order. */
  public static String getToken(List<NameValuePair> params) {
    StringBuilder text = new StringBuilder();
    for (NameValuePair pair : params) {
      if (text.length() > 0) {
        text.append('&');
      }
      // Values are hashed raw, not URL-encoded, and a null value is written as "null". Reordering
      // the list changes the token, and an empty list hashes the empty string.
      text.append(pair.getName()).append('=').append(pair.getValue());
    }
    try {
      byte[] digest = MessageDigest.getInstance("MD5")
          .digest(text.toString().getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        // Formatting a Byte with %x treats it as unsigned, so -1 prints as ff and every byte gives
        // exactly two digits.
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      // MD5 is a required algorithm on Java platforms, so the checked exception is only rewrapped.
      throw new IllegalStateException(e);
    }
  }
}
