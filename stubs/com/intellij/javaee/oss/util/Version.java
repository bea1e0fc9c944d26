// Stand-in for the Java EE servers plug-in's Version: a dotted version's numbers.
package com.intellij.javaee.oss.util;

public class Version {
  private final int[] myParts;

  public Version(String version) {
    String[] parts = version == null ? new String[0] : version.trim().split("[.\\-_ ]");
    myParts = new int[parts.length];
    for (int i = 0; i < parts.length; i++) {
      String digits = parts[i].replaceAll("\\D.*", "");
      myParts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
  }

  public int getMajor() {
    return myParts.length > 0 ? myParts[0] : 0;
  }

  public int getMinor() {
    return myParts.length > 1 ? myParts[1] : 0;
  }
}
