package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parser of functions and their parameter lists.
 */
public class FunctionParser<T extends JavaScriptParser> {
  @NotNull public final T myJavaScriptParser;

  public FunctionParser(@NotNull T javaScriptParser) {
    myJavaScriptParser = javaScriptParser;
  }

  /**
   * Whether a parameter list may go on with the token after its '(': a name, '...', a destructuring pattern, a
   * decorator, or the ')' of an empty list.
   */
  public boolean isValidFirstParameterStart(@Nullable IElementType tokenType) {
    // ')' counts so that '()' starts an empty list; '{' and '[' start destructuring patterns, '@'
    // a decorated parameter.
    return myJavaScriptParser.isIdentifierName(tokenType) || tokenType == JSTokenTypes.RPAR || tokenType == JSTokenTypes.DOT_DOT_DOT ||
           tokenType == JSTokenTypes.LBRACE || tokenType == JSTokenTypes.LBRACKET || tokenType == JSTokenTypes.AT;
  }

  /**
   * Whether the dialect has type casts written (expression: Type); the dialects here have none.
   */
  public boolean supportsColonTypeCast() {
    // False here, so a colon after an expression is never read as a cast; a subclass for another
    // dialect can override this.
    return false;
  }
}
