package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The parser of types written in code.
 */
public class TypeParser {
  private static final Map<IElementType, IElementType> GROUPS =
    Map.of(JSTokenTypes.LPAR, JSTokenTypes.RPAR, JSTokenTypes.LBRACE, JSTokenTypes.RBRACE, JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET,
           JSTokenTypes.LBRACE_OR, JSTokenTypes.OR_RBRACE, JSTokenTypes.LT, JSTokenTypes.GT);

  @NotNull private final JavaScriptParser myParser;

  public TypeParser(@NotNull JavaScriptParser parser) {
    myParser = parser;
  }

  /**
   * Takes the ": Type" after the ')' of an arrow function's parameters and tells whether a whole type followed the
   * colon; the token stream is left after the type. A type is one or more parts joined by '|' or '&amp;'; a part is
   * a dotted name with its type arguments, a number, or a group in (), [], {} or {| |}, each followed by any number
   * of []. A function type as the return type is taken up to its arrow.
   */
  public boolean tryParseArrowFunctionReturnType() {
    PsiBuilder builder = myParser.builder;
    if (builder.getTokenType() != JSTokenTypes.COLON) return false;
    builder.advanceLexer();
    do {
      if (!skipTypePart(builder)) return false;
    }
    while (consume(builder, JSTokenTypes.OR) || consume(builder, JSTokenTypes.AND));
    return true;
  }

  private boolean skipTypePart(@NotNull PsiBuilder builder) {
    IElementType tokenType = builder.getTokenType();
    if (GROUPS.containsKey(tokenType) && tokenType != JSTokenTypes.LT) {
      if (!skipGroup(builder)) return false;
    }
    else if (myParser.isIdentifierName(tokenType) || tokenType == JSTokenTypes.NUMERIC_LITERAL) {
      builder.advanceLexer();
      while (builder.getTokenType() == JSTokenTypes.DOT && myParser.isIdentifierName(builder.lookAhead(1))) {
        builder.advanceLexer();
        builder.advanceLexer();
      }
      if (builder.getTokenType() == JSTokenTypes.LT && !skipGroup(builder)) return false;
    }
    else {
      return false;
    }
    while (builder.getTokenType() == JSTokenTypes.LBRACKET && builder.lookAhead(1) == JSTokenTypes.RBRACKET) {
      builder.advanceLexer();
      builder.advanceLexer();
    }
    return true;
  }

  /** Skips a balanced group from its opening token; false when the input ends or a group is closed by the wrong token. */
  private static boolean skipGroup(@NotNull PsiBuilder builder) {
    Deque<IElementType> open = new ArrayDeque<>();
    do {
      IElementType tokenType = builder.getTokenType();
      if (GROUPS.containsKey(tokenType)) {
        open.push(tokenType);
      }
      else if (GROUPS.containsValue(tokenType)) {
        if (GROUPS.get(open.pop()) != tokenType) return false;
      }
      builder.advanceLexer();
    }
    while (!open.isEmpty() && !builder.eof());
    return open.isEmpty();
  }

  private static boolean consume(@NotNull PsiBuilder builder, @NotNull IElementType tokenType) {
    if (builder.getTokenType() != tokenType) return false;
    builder.advanceLexer();
    return true;
  }
}
