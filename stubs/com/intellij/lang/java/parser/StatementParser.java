// Stand-in for the IDE platform's Java StatementParser: only what this project calls; it parses no Java statement.
package com.intellij.lang.java.parser;

import com.intellij.lang.PsiBuilder;

public class StatementParser {
  protected final JavaParser myParser;

  public StatementParser(JavaParser parser) {
    myParser = parser;
  }

  /** The marker of the statement parsed; null when no statement starts here (here: always). */
  public PsiBuilder.Marker parseStatement(PsiBuilder builder) {
    return null;
  }
}
