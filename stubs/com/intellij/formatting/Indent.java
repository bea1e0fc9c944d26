// Stand-in for the IDE platform's Indent: only what this project calls.
package com.intellij.formatting;

public abstract class Indent {
  private static final Indent NONE = new Indent() {
    @Override
    public String toString() {
      return "NONE";
    }
  };
  private static final Indent NORMAL = new Indent() {
    @Override
    public String toString() {
      return "NORMAL";
    }
  };

  public static Indent getNoneIndent() {
    return NONE;
  }

  public static Indent getNormalIndent() {
    return NORMAL;
  }
}
