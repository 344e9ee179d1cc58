/*
 * Turns strings into Base64 text and back, either with AES in CBC mode without padding or with a
 * repeating XOR key. encryptAes pads the UTF-8 bytes with zero bytes up to a whole block, and
 * decryptAes cuts the decrypted bytes at the first zero byte. The pair therefore round-trips text
 * that contains no zero character. encodeXor and decodeXor undo each other in the same way.
 */
package analyze.api;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class CryptoUtils {
  public static final CryptoUtils INSTANCE = new CryptoUtils();

  /**
   * Returns null for null or empty input, and also for any decode or decryption failure, because
   * result stays null when an exception is caught.
   */
  public final String decryptAes(final String data) {
    if ((TextUtils.isEmpty(data))) {
      return null;
    } else {
      String result = null;
      try {
        byte[] encrypted = Base64.decode(data, 0);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes(Charsets.UTF_8);
        SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");
        byte[] ivBytes = "YOUR_AES_KEY_16B".getBytes(Charsets.UTF_8);
        IvParameterSpec ivPS = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, aesKey, ivPS);

        final byte[] bytes = cipher.doFinal(encrypted);
        if (bytes == null) return "";
        // the plain text ends at the first zero byte of the padding
        int counter = 0;
        for (int i = 0; i < bytes.length && bytes[i] != 0; i++) {
          counter++;
        }
        result = new String(bytes, 0, counter, Charsets.UTF_8);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return result;
    }
  }

  public final String encryptAes(final String data) {
    Intrinsics.checkParameterIsNotNull(data, "data");
    String result;
    if ((TextUtils.isEmpty(data))) {
      result = null;
    } else {
      try {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The AES block is 16 bytes, so a 20-byte text gets 12 zero bytes and becomes 32 bytes,
        // while a 16-byte text is left as is.
        int blockLength = cipher.getBlockSize();

        byte[] plainText = data.getBytes(Charsets.UTF_8);
        int plainTextLength = plainText.length;
        if (plainTextLength % blockLength != 0) {
          plainTextLength += blockLength - plainTextLength % blockLength;
        }

        // Java zero-fills a new array, so the padding is zero bytes; with NoPadding, doFinal
        // throws unless the input is a whole number of blocks.
        byte[] plainTextArray = new byte[plainTextLength];
        System.arraycopy(plainText, 0, plainTextArray, 0, plainText.length);

        SecretKeySpec keySpec = new SecretKeySpec(
            "YOUR_AES_KEY_16B".getBytes(Charsets.UTF_8), "AES");
        byte[] ivByteArray = "YOUR_AES_KEY_16B".getBytes(Charsets.UTF_8);

        IvParameterSpec ivSpec = new IvParameterSpec(ivByteArray);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // Flag 2 is Base64.NO_WRAP, so the result has no line breaks.
        result = Base64.encodeToString(cipher.doFinal(plainTextArray), 2);
      } catch (Exception e) {
        e.printStackTrace();
        result = null;
      }
    }

    return result;
  }

  /**
   * Decodes the Base64 first, then XORs each byte at index i with key byte i mod the key length,
   * wrapping back to the first key byte. Applying the same XOR twice restores the original bytes.
   */
  public final String decodeXor(String s) {
    byte[] b1 = Base64.decode(s, 0); //base64解碼
    byte[] b2 = "YOUR_XOR_KEY".getBytes(Charsets.UTF_8);
    byte[] b = new byte[b1.length];
    int i = 0;
    while (i < b1.length) {
      b[i] = (byte)(b1[i] ^ b2[i % b2.length]); //異或運算
      ++i;
    }
    return new String(b, Charsets.UTF_8);
  }

  public final String encodeXor(String data) {
    Intrinsics.checkParameterIsNotNull(data, "data");
    byte[] b1 = data.getBytes(Charsets.UTF_8);
    byte[] b2 = "YOUR_XOR_KEY".getBytes(Charsets.UTF_8);
    byte[] out = new byte[b1.length];

    for(int i = 0; i < b1.length; ++i) {
      out[i] = (byte)(b1[i] ^ b2[i % b2.length]); //異或運算
    }

    // Flag 0 is Base64.DEFAULT, which breaks long output into lines; decodeXor's Base64 decode
    // accepts those line breaks.
    byte[] encoded = Base64.encode(out, 0);
    return new String(encoded, Charsets.UTF_8);
  }
}
