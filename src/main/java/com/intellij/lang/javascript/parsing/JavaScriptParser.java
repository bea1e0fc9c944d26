package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parser of JavaScript code over a token stream, and the parsers of its parts.
 */
public class JavaScriptParser {
  @NotNull protected final PsiBuilder builder;
  @NotNull private final TypeParser myTypeParser;

  public JavaScriptParser(@NotNull PsiBuilder builder) {
    this.builder = builder;
    myTypeParser = new TypeParser(this);
  }

  @NotNull
  public TypeParser getTypeParser() {
    return myTypeParser;
  }

  /**
   * Whether the token can stand as a name: an identifier or a keyword.
   */
  public boolean isIdentifierName(@Nullable IElementType tokenType) {
    return JSKeywordSets.IDENTIFIER_NAMES.contains(tokenType);
  }
}
