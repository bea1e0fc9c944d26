// Stand-in for the IDE platform's HighlightSeverity: only what this project calls.
package com.intellij.lang.annotation;

public final class HighlightSeverity {
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR");
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING");
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION");

  private final String myName;

  private HighlightSeverity(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
