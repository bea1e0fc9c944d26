// Stand-in for the IDE platform's Java DeclarationParser: only what this project calls; it parses no Java declaration.
package com.intellij.lang.java.parser;

import com.intellij.lang.PsiBuilder;

public class DeclarationParser {
  protected final JavaParser myParser;

  public DeclarationParser(JavaParser parser) {
    myParser = parser;
  }

  public void parseClassBodyDeclarations(PsiBuilder builder, boolean isAnnotation) {
  }
}
