// Stand-in for the IDE platform's PsiBuilderFactory: only what this project calls.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import org.jetbrains.annotations.NotNull;

public class PsiBuilderFactory {
  private static final PsiBuilderFactory INSTANCE = new PsiBuilderFactory();

  public static @NotNull PsiBuilderFactory getInstance() {
    return INSTANCE;
  }

  /** A builder over the lexer's tokens of the text, skipping the definition's white space and comments. */
  public @NotNull PsiBuilder createBuilder(@NotNull ParserDefinition definition, @NotNull Lexer lexer, @NotNull CharSequence text) {
    return new PsiBuilderImpl(definition, lexer, text);
  }
}
