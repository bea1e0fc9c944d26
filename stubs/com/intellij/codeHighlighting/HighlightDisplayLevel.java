// Stand-in for the IDE platform's HighlightDisplayLevel: only what this project calls.
package com.intellij.codeHighlighting;

public class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel();
}
