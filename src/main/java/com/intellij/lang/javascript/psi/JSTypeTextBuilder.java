package com.intellij.lang.javascript.psi;

/**
 * Collects the text of a type while it is built.
 */
public class JSTypeTextBuilder {
  private final StringBuilder myBuilder = new StringBuilder();

  public JSTypeTextBuilder append(String text) {
    myBuilder.append(text);
    return this;
  }

  @Override
  public String toString() {
    return myBuilder.toString();
  }
}
