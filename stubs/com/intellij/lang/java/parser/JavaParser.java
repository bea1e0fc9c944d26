// Stand-in for the IDE platform's JavaParser: only what this project calls: its statement, declaration and
// expression parsers.
package com.intellij.lang.java.parser;

/**
 * This offers only three of the platform parser's sub-parsers.
 */
public class JavaParser {
  public static final JavaParser INSTANCE = new JavaParser();

  private final StatementParser myStatementParser = new StatementParser(this);
  private final DeclarationParser myDeclarationParser = new DeclarationParser(this);
  private final ExpressionParser myExpressionParser = new ExpressionParser(this);

  public StatementParser getStatementParser() {
    return myStatementParser;
  }

  public DeclarationParser getDeclarationParser() {
    return myDeclarationParser;
  }

  public ExpressionParser getExpressionParser() {
    return myExpressionParser;
  }
}
