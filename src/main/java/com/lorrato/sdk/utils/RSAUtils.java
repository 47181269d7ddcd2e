package com.lorrato.sdk.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtils {

  /**
   * Base64 (no line breaks) of RSA/ECB/PKCS1Padding over the text's bytes in the charset, with a
   * base64 X.509 public key. Null on any failure, such as a missing key.
   */
  public static String encrypt(String text, String publicKey, String charset) {
    try {
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(charset)));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
