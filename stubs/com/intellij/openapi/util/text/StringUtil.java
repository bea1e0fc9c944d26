// Stand-in for the IDE platform's StringUtil: only what this project calls.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static String toHexString(byte[] bytes) {
    StringBuilder result = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    return result.toString();
  }
}
