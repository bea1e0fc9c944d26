// Stand-in for the IDE platform's Java ExpressionParser: only what this project calls; it parses no Java expression.
package com.intellij.lang.java.parser;

import com.intellij.lang.PsiBuilder;

public class ExpressionParser {
  protected final JavaParser myParser;

  public ExpressionParser(JavaParser parser) {
    myParser = parser;
  }

  /** The marker of the expression parsed; null when none starts here (here: always). */
  public PsiBuilder.Marker parse(PsiBuilder builder) {
    return null;
  }
}
