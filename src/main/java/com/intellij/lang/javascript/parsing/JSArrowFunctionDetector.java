/*
 * Decides by lookahead over a PsiBuilder token stream whether the current position starts an arrow
 * function expression or an arrow function type. Each public is* method sets a marker, runs the
 * matching check* method, then rolls back, so the builder ends where it began. The check* methods
 * themselves move the lexer. Expression detection skips optional angle-bracket type parameters,
 * then scans the parenthesized parameter list one element at a time, taking a three-way verdict
 * from each, and finally checks an optional return type and an arrow token. Bracket balancing uses
 * two static maps from opening to closing tokens.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ThreeState;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class JSArrowFunctionDetector {
  /**
   * The class has no instance fields, so this single instance can serve every caller.
   */
  public static final JSArrowFunctionDetector INSTANCE = new JSArrowFunctionDetector();

  private JSArrowFunctionDetector() {
  }

  public boolean isArrowFunctionExpression(final @NotNull PsiBuilder builder, @NotNull FunctionParser<?> parser) {
    final PsiBuilder.Marker marker = builder.mark();
    boolean result = checkArrowFunctionExpression(builder, parser);
    marker.rollbackTo();
    return result;
  }

  /**
   * Leaves the builder past whatever it consumed; callers that need the position kept should use
   * isArrowFunctionExpression.
   */
  public boolean checkArrowFunctionExpression(final @NotNull PsiBuilder builder, @NotNull FunctionParser<?> parser) {
    // Skips a leading type parameter list, so `<T>(x: T) => x` is judged from its `(`.
    skipAngleBrackets(builder);

    if (builder.getTokenType() != JSTokenTypes.LPAR) {
      return false;
    }

    IElementType afterLPar = builder.lookAhead(1);
    if (!parser.isValidFirstParameterStart(afterLPar)) {
      return false;
    }

    builder.advanceLexer();

    // For `()`, the builder now stands after the `)`.
    if (afterLPar == JSTokenTypes.RPAR) {
      builder.advanceLexer();

      // SomeType = (() : SomeType => {};)
      if (builder.getTokenType() == JSTokenTypes.COLON) return true;
    }
    else {
      while (!builder.eof()) {
        IElementType tokenType = builder.getTokenType();

        if (tokenType == JSTokenTypes.RPAR) {
          builder.advanceLexer();
          break;
        }

        if (tokenType == JSTokenTypes.COMMA) {
          if (builder.lookAhead(1) == JSTokenTypes.EQ) {
            return true;
          }
          builder.advanceLexer();
        }

        // An element gives UNSURE when it reaches a comma, `)` or end of input without a verdict,
        // so the loop goes on to the next element; YES or NO ends the whole check.
        ThreeState subResult = checkCommaSeparatedListElement(builder, parser);

        if (subResult != ThreeState.UNSURE) {
          return subResult.toBoolean();
        }
      }
    }

    // The previous flag value is saved and restored in the finally block, so the caller's setting
    // survives an early return or exception.
    Boolean data = builder.getUserData(ExpressionParser.PROHIBIT_TOKEN_REMAPPING);

    try {
      builder.putUserData(ExpressionParser.PROHIBIT_TOKEN_REMAPPING, true);

      // A colon after the list must start a return type that the type parser accepts; otherwise
      // this is not an arrow function.
      if (builder.getTokenType() == JSTokenTypes.COLON && !parser.myJavaScriptParser.getTypeParser().tryParseArrowFunctionReturnType()) {
        return false;
      }
    }
    finally {
      builder.putUserData(ExpressionParser.PROHIBIT_TOKEN_REMAPPING, data);
    }

    return JSTokenTypes.ARROWS.contains(builder.getTokenType());
  }

  /**
   * Scans one parameter. afterEq marks a default value, whose tokens are skipped with balanced
   * brackets. afterTypeColon marks a type annotation, where `<...>` is also balanced. For example,
   * `a = f(1, 2)` reads `a`, sets afterEq at `=`, skips `f` and `(1, 2)` as a unit, and stops at
   * the outer `)` with UNSURE.
   */
  private @NotNull ThreeState checkCommaSeparatedListElement(@NotNull PsiBuilder builder, @NotNull FunctionParser<?> parser) {
    boolean afterEq = false;
    boolean afterTypeColon = false;

    while (!builder.eof()) {
      IElementType tokenType = builder.getTokenType();

      // Brackets are skipped as one unit, so commas inside patterns or default values do not end
      // the element; an unbalanced bracket gives NO.
      if (PARENS.containsKey(tokenType)) {
        if (!skipParentheses(builder, PARENS)) return ThreeState.NO;
        continue;
      }
      // Outside a type annotation, `<` reaches the checks below and gives NO, unless it comes
      // after `=`.
      if (afterTypeColon && tokenType == JSTokenTypes.LT) {
        if (!skipParentheses(builder, GENERIC_PARENS)) return ThreeState.NO;
        continue;
      }
      if (tokenType == JSTokenTypes.COMMA || tokenType == JSTokenTypes.RPAR) {
        break;
      }

      if (afterEq) {
        builder.advanceLexer();
        continue;
      }
      if (tokenType == JSTokenTypes.EQ) {
        afterEq = true;
      }
      else if (tokenType == JSTokenTypes.QUEST) {
        IElementType lookahead = builder.lookAhead(1);

        // `x?:`, `x?=`, `x?,` and `x?)` are optional-parameter forms, so the answer is YES.
        if (lookahead == JSTokenTypes.COLON ||
            lookahead == JSTokenTypes.EQ ||
            lookahead == JSTokenTypes.COMMA ||
            lookahead == JSTokenTypes.RPAR) {

          return ThreeState.YES;
        }

        // Any other `?` is kept only after a type colon, and only when the parser supports colon
        // type casts.
        if (!afterTypeColon || !parser.supportsColonTypeCast()) {
          return ThreeState.NO;
        }
      }
      else if (tokenType == JSTokenTypes.COLON) {
        // When colon type casts are not supported, `(x:` cannot be an expression; when they are,
        // `(x : T)` may be a cast, so scanning continues.
        if (!parser.supportsColonTypeCast()) {
          return ThreeState.YES;
        }

        afterTypeColon = true;
      }
      else if (!afterTypeColon && tokenType == JSTokenTypes.AT) {
        return ThreeState.YES;
      }
      else if (!afterTypeColon && tokenType != JSTokenTypes.DOT_DOT_DOT && !JSKeywordSets.IDENTIFIER_NAMES.contains(tokenType)) {
        return ThreeState.NO;
      }
      builder.advanceLexer();
    }
    return ThreeState.UNSURE;
  }

  public boolean isArrowFunctionType(final @NotNull PsiBuilder builder, @NotNull FunctionParser<?> parser) {
    final PsiBuilder.Marker marker = builder.mark();
    boolean result = checkArrowFunctionType(builder, parser);
    marker.rollbackTo();
    return result;
  }

  public boolean checkArrowFunctionType(final @NotNull PsiBuilder builder, @NotNull FunctionParser<?> parser) {
    // A leading `<` is accepted at once as the type parameters of a function type.
    if (builder.getTokenType() == JSTokenTypes.LT) {
      return true;
    }

    if (builder.getTokenType() != JSTokenTypes.LPAR) {
      return false;
    }

    IElementType afterLPar = builder.lookAhead(1);
    if (!parser.isValidFirstParameterStart(afterLPar)) {
      return false;
    }

    // `()` and `(...` decide the type case without further scanning.
    if (afterLPar == JSTokenTypes.RPAR || afterLPar == JSTokenTypes.DOT_DOT_DOT /*vararg*/) return true;

    builder.advanceLexer();

    boolean afterParamName = false;

    while (!builder.eof() && parser.myJavaScriptParser.isIdentifierName(builder.getTokenType())) {
      builder.advanceLexer();
      afterParamName = true;
    }

    if (builder.getTokenType() == JSTokenTypes.LBRACE || builder.getTokenType() == JSTokenTypes.LBRACKET) {
      // We can't be sure if it's a pattern or union/intersection of inline type definitions,
      // so skip the bracketed part and, if no union/intersection was found, assume that it's a pattern.
      final ThreeState result = skipAndCheckUnionOrIntersection(builder);
      // NO means a bracketed part with no `|` or `&` inside, taken as a pattern; the builder is on
      // its closing token, so it is consumed here. YES and UNSURE leave afterParamName unchanged.
      if (result == ThreeState.NO) {
        builder.advanceLexer();
        afterParamName = true;
      }
    }

    if (!afterParamName) return false;
    afterLPar = builder.getTokenType();

    if (afterLPar == JSTokenTypes.COLON || // 'f(x:' could be only arrow function since 'table(x:int, y:int)' is not expression
        afterLPar == JSTokenTypes.COMMA || // 'f(x,' could be only arrow function since 'a,b' is not expression
        afterLPar == JSTokenTypes.QUEST || // 'f(x?)' could be only arrow function since 'this.f(x?)' is not expression
        afterLPar == JSTokenTypes.EQ // 'f(x=' could be only arrow function since 'this.f(x=1)' is not expression
      ) return true;

    // Only `(x)` remains, which needs an arrow after it to count as a function type.
    if (afterLPar != JSTokenTypes.RPAR) return false;
    builder.advanceLexer();

    return JSTokenTypes.ARROWS.contains(builder.getTokenType());
  }

  /**
   * Tracks `<` and `>` nesting. For `<T>`, the nesting goes 1, then stays 1 at `T`, then drops to
   * 0 at `>`, which is consumed before stopping. End of input stops the scan without an error.
   */
  private void skipAngleBrackets(@NotNull PsiBuilder builder) {
    if (builder.getTokenType() == JSTokenTypes.LT) {
      builder.advanceLexer();

      int ltNesting = 1;

      loop:
      while (true) {
        if (builder.eof()) break;

        final IElementType tokenType = builder.getTokenType();

        if (tokenType == JSTokenTypes.LT) {
          ltNesting++;
        }
        else if (tokenType == JSTokenTypes.GT) {
          ltNesting--;
        }

        builder.advanceLexer();

        if (ltNesting == 0) break loop;
      }
    }
  }

  private static final Map<IElementType, IElementType> PARENS = new HashMap<>();
  private static final Map<IElementType, IElementType> GENERIC_PARENS = new HashMap<>();
  static {
    PARENS.put(JSTokenTypes.LPAR, JSTokenTypes.RPAR);
    PARENS.put(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE);
    PARENS.put(JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET);
    PARENS.put(JSTokenTypes.LBRACE_OR, JSTokenTypes.OR_RBRACE);

    // The angle-bracket pair is used only for type annotations, through GENERIC_PARENS; PARENS
    // alone does not treat `<` as a bracket.
    GENERIC_PARENS.put(JSTokenTypes.LT, JSTokenTypes.GT);
    GENERIC_PARENS.putAll(PARENS);
  }

  /**
   * Skips n*(opening paren)..n*(closing paren) including
   *
   * Empty {} and parenthesized [] are correct and continue processing
   * {}} are incorrect and stop processing
   */
  private boolean skipParentheses(@NotNull PsiBuilder builder, @NotNull Map<IElementType, IElementType> parens) {
    // A stack of open tokens; the token at the current position must be an opener in parens.
    Deque<IElementType> leftParens = new ArrayDeque<>();
    IElementType firstToken = builder.getTokenType();

    assert parens.containsKey(firstToken);
    leftParens.push(firstToken);
    builder.advanceLexer();

    while (!builder.eof()) {
      IElementType tokenType = builder.getTokenType();
      if (tokenType == parens.get(leftParens.peek())) {
        leftParens.pop();
      }
      else if (parens.containsValue(tokenType)) {
        return false;
      }
      else if (parens.containsKey(tokenType)) {
        leftParens.push(tokenType);
      }
      builder.advanceLexer();
      // Returns as soon as the first opener's matching closer has been consumed.
      if (leftParens.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gives YES if `|` or `&` occurs anywhere inside, nested levels included, NO if neither occurs,
   * and UNSURE on a mismatched closer or end of input. On YES or NO the builder is left on the
   * closing token, not past it.
   */
  private @NotNull ThreeState skipAndCheckUnionOrIntersection(@NotNull PsiBuilder builder) {
    IElementType lpar = builder.getTokenType();
    IElementType rpar = PARENS.get(lpar);
    boolean hasUnionOrIntersection = false;

    builder.advanceLexer(); // lpar consumed
    while (!builder.eof()) {
      IElementType tokenType = builder.getTokenType();

      if (tokenType == rpar) {
        return ThreeState.fromBoolean(hasUnionOrIntersection);
      }

      if (PARENS.containsValue(tokenType)) {
        return ThreeState.UNSURE;
      }

      if (tokenType == JSTokenTypes.OR || tokenType == JSTokenTypes.AND) {
        hasUnionOrIntersection = true;
      }

      if (PARENS.containsKey(tokenType)) {
        ThreeState isUnionOrIntersectionInner = skipAndCheckUnionOrIntersection(builder);

        if (isUnionOrIntersectionInner == ThreeState.UNSURE) {
          return ThreeState.UNSURE;
        }
        hasUnionOrIntersection |= isUnionOrIntersectionInner == ThreeState.YES;
      }
      // After a nested call, this consumes the inner closing token, which that call left
      // unconsumed.
      builder.advanceLexer();
    }

    return ThreeState.UNSURE;
  }
}
