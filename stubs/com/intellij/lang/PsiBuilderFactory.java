// Stand-in for the IDE platform's PsiBuilderFactory: only what this project calls.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;

public class PsiBuilderFactory {
  private static final PsiBuilderFactory INSTANCE = new PsiBuilderFactory();

  public static PsiBuilderFactory getInstance() {
    return INSTANCE;
  }

  /** A builder over the tokens the lexer reads from the text; its nodes get their PSI from the definition. */
  public PsiBuilder createBuilder(ParserDefinition parserDefinition, Lexer lexer, CharSequence text) {
    return new PsiBuilderImpl(parserDefinition, lexer, text);
  }
}
