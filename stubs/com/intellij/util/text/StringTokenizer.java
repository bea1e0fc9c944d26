// Stand-in for the IDE platform's StringTokenizer: only what this project calls.
package com.intellij.util.text;

public class StringTokenizer {
  private final java.util.StringTokenizer myTokenizer;

  public StringTokenizer(String text, String delimiters, boolean returnDelimiters) {
    myTokenizer = new java.util.StringTokenizer(text, delimiters, returnDelimiters);
  }

  public boolean hasMoreTokens() {
    return myTokenizer.hasMoreTokens();
  }

  public String nextToken() {
    return myTokenizer.nextToken();
  }
}
