/*
 * Builds, signs and sends the form posts made by the account threads. getHeaderParams gives the
 * X-App-* headers, Sign turns params plus headers into an MD5 that callers store back under
 * X-App-Sign, and sendPost sends both. Callers must sign after the header map is complete and
 * before sending, because every header entry, the timestamp included, is part of the signed text.
 */
package com.lorrato.sdk.utils;

import com.lorrato.sdk.SLSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SLHttpUtils {

  /**
   * A new mutable map of the request headers (all named X-App-*), to be signed with the params.
   */
  public static Map<String, String> getHeaderParams() {
    Map<String, String> header = new HashMap<String, String>();
    header.put("X-App-Id", Integer.toString(SLSDK.getInstance().getAppID()));
    header.put("X-App-Channel", Integer.toString(SLSDK.getInstance().getCurrChannel()));
    // Time in milliseconds at creation, not at sending.
    header.put("X-App-Timestamp", Long.toString(System.currentTimeMillis()));
    return header;
  }

  /**
   * Lower-case hex MD5 of "k=v" over params and header together (keys lower-cased and sorted, joined
   * with "&"), then "&key=" and the app key. X-App-Sign itself is left out.
   */
  public static String Sign(Map params, Map header, String appKey) {
    TreeMap<String, String> all = new TreeMap<String, String>();
    // Header entries go in second, so if a header and a param lower-case to the same key, the
    // header value wins.
    for (Map map : new Map[]{params, header}) {
      for (Object entry : map.entrySet()) {
        Map.Entry e = (Map.Entry) entry;
        String key = String.valueOf(e.getKey()).toLowerCase();
        // Skipping the sign key lets a map that already holds X-App-Sign be signed again with the
        // same result.
        if (!key.equals("x-app-sign")) {
          // A null value becomes the text "null".
          all.put(key, String.valueOf(e.getValue()));
        }
      }
    }
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> e : all.entrySet()) {
      // Example: params {Type=reg}, header {X-App-Id=7} and appKey K give
      // "type=reg&x-app-id=7&key=K", because the TreeMap orders keys as strings.
      text.append(e.getKey()).append('=').append(e.getValue()).append('&');
    }
    text.append("key=").append(appKey);
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
        // Masking keeps each byte non-negative and %02x pads it to two digits, so the result is
        // always 32 characters.
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (Exception e) {
      // MD5 and UTF-8 are required on every Java platform, so this is not expected to fire.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Posts the params form-encoded (UTF-8) with the headers. The body of the reply, or null on any
   * failure.
   */
  public static String sendPost(String url, Map params, Map header) {
    try {
      StringBuilder body = new StringBuilder();
      for (Object entry : params.entrySet()) {
        Map.Entry e = (Map.Entry) entry;
        // Ampersands go only between pairs; the body's order is the map's own, which does not
        // affect the signature since Sign sorts.
        if (body.length() > 0) {
          body.append('&');
        }
        // Keys and values are URL-encoded here, while Sign works on the raw text.
        body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
      }
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod("POST");
      // Connect and read each wait at most 10 seconds.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      // Every header, X-App-Sign included, is sent as a request property.
      for (Object entry : header.entrySet()) {
        Map.Entry e = (Map.Entry) entry;
        conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
      }
      OutputStream out = conn.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();
      // For an HTTP error status this throws, so such a reply ends as null.
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        reply.write(buffer, 0, n);
      }
      in.close();
      conn.disconnect();
      // The reply is decoded as UTF-8 whatever charset the server names.
      return reply.toString("UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
