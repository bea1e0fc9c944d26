/*
 * Builds the EL tree by recursive descent over the PsiBuilder. parse wraps everything in a root
 * marker, and each method calls the next tighter one. A node's marker opens before its left
 * operand and is closed or dropped once it is known whether an operator follows. Errors are
 * recorded in place and parsing continues. Any text after the closing brace is swept into one
 * error node, so the root covers the whole input.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.jsp.el.ELElementTypes;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

/**
 * Parses one ${...} or #{...} holder. From the loosest binding to the tightest: assignment (=), conditional (a ? b : c), or, and, equality,
 * relational, addition, multiplication, the unary -, ! and empty, then a.b, a[b] and calls f(x, y) on a variable,
 * literal, parenthesized expression or {key: value} map. A qualified name a.b, like a[b], is a plain binary expression.
 * A missing operand is marked as an error once, where a primary expression was expected.
 */
public class ELParser implements PsiParser {
  /**
   * Ordered loosest first: parseBinary(level) reads its operands at level + 1, so later rows bind
   * tighter. Row i pairs with BINARY_TYPES[i], and adding a row needs an entry at the same index
   * there.
   */
  private static final TokenSet[] BINARY_LEVELS = {
    TokenSet.create(ELTokenType.JSP_EL_OR),
    TokenSet.create(ELTokenType.JSP_EL_AND),
    TokenSet.create(ELTokenType.JSP_EL_EQEQ, ELTokenType.JSP_EL_NE),
    TokenSet.create(ELTokenType.JSP_EL_LT, ELTokenType.JSP_EL_GT, ELTokenType.JSP_EL_LE, ELTokenType.JSP_EL_GE),
    TokenSet.create(ELTokenType.JSP_EL_PLUS, ELTokenType.JSP_EL_MINUS),
    TokenSet.create(ELTokenType.JSP_EL_MULT, ELTokenType.JSP_EL_DIV, ELTokenType.JSP_EL_MODULO)};

  private static final IElementType[] BINARY_TYPES = {
    ELElementTypes.EL_BINARY_OR_EXPRESSION, ELElementTypes.EL_BINARY_AND_EXPRESSION, ELElementTypes.EL_BINARY_EQUALITY_EXPRESSION,
    ELElementTypes.EL_BINARY_RELATIONAL_EXPRESSION, ELElementTypes.EL_BINARY_ADDITION_EXPRESSION, ELElementTypes.EL_BINARY_MULTIPLY_EXPRESSION};

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker rootMarker = builder.mark();
    // When the first token is not ${ or #{, it is skipped after the error, so parsing resumes at
    // the next token.
    if (!expect(builder, ELTokenType.JSP_EL_HOLDER_START, "${ or #{ expected")) {
      builder.advanceLexer();
    }
    // An empty holder such as ${} parses no expression and reports no "expression expected".
    if (builder.getTokenType() != ELTokenType.JSP_EL_RBRACE && !builder.eof()) {
      parseExpression(builder);
    }
    expect(builder, ELTokenType.JSP_EL_RBRACE, "} expected");
    if (!builder.eof()) {
      PsiBuilder.Marker rest = builder.mark();
      while (!builder.eof()) builder.advanceLexer();
      rest.error("unexpected text after the expression");
    }
    rootMarker.done(root);
    return builder.getTreeBuilt();
  }

  /**
   * On a mismatch nothing is consumed; the error is placed at the current token and the caller
   * goes on.
   */
  private static boolean expect(PsiBuilder builder, IElementType type, String message) {
    if (builder.getTokenType() == type) {
      builder.advanceLexer();
      return true;
    }
    builder.error(message);
    return false;
  }

  /**
   * Returns false only when no operand could start. The conditional and assignment parts recurse
   * into parseExpression, so a ? b : c ? d : e groups as a ? b : (c ? d : e).
   */
  private static boolean parseExpression(PsiBuilder builder) {
    PsiBuilder.Marker start = builder.mark();
    if (!parseBinary(builder, 0)) {
      start.drop();
      return false;
    }
    if (builder.getTokenType() == ELTokenType.JSP_EL_QUEST) {
      builder.advanceLexer();
      parseExpression(builder);
      expect(builder, ELTokenType.JSP_EL_COLON, ": expected");
      parseExpression(builder);
      start.done(ELElementTypes.EL_CONDITIONAL_EXPRESSION);
    }
    else if (builder.getTokenType() == ELTokenType.JSP_EL_EQ) {
      builder.advanceLexer();
      parseExpression(builder);
      start.done(ELElementTypes.EL_ASSIGNMENT_EXPRESSION);
    }
    else {
      start.drop();
    }
    return true;
  }

  private static boolean parseBinary(PsiBuilder builder, int level) {
    if (level == BINARY_LEVELS.length) return parseUnary(builder);
    PsiBuilder.Marker left = builder.mark();
    if (!parseBinary(builder, level + 1)) {
      left.drop();
      return false;
    }
    // Loops so that 1 + 2 * 3 - 4 first closes an addition node over 1 + 2 * 3 (the multiply node
    // read one level down), then wraps that node in a second addition node with - 4.
    while (BINARY_LEVELS[level].contains(builder.getTokenType())) {
      builder.advanceLexer();
      // The right operand's result is not checked: a missing operand has already reported
      // "expression expected", and the node is closed anyway so that it spans the operator.
      parseBinary(builder, level + 1);
      left.done(BINARY_TYPES[level]);
      // precede opens a new marker before the finished node, so the next operator's node becomes
      // its parent and a - b - c groups as (a - b) - c.
      left = left.precede();
    }
    // Drops the last unused marker, or the first one when no operator followed, so a bare operand
    // gets no extra wrapper node.
    left.drop();
    return true;
  }

  private static boolean parseUnary(PsiBuilder builder) {
    // The operand is another unary expression, so - - x and not empty x nest; a missing operand
    // still yields a unary node.
    if (ELTokenType.JSP_EL_UNARY_OPERATIONS.contains(builder.getTokenType())) {
      PsiBuilder.Marker unary = builder.mark();
      builder.advanceLexer();
      parseUnary(builder);
      unary.done(ELElementTypes.EL_UNARY_EXPRESSION);
      return true;
    }
    return parsePostfix(builder);
  }

  private static boolean parsePostfix(PsiBuilder builder) {
    PsiBuilder.Marker expression = builder.mark();
    if (!parsePrimary(builder)) {
      expression.drop();
      return false;
    }
    while (true) {
      IElementType type = builder.getTokenType();
      if (type == ELTokenType.JSP_EL_DOT) {
        builder.advanceLexer();
        if (builder.getTokenType() == ELTokenType.JSP_EL_IDENTIFIER) parseVariable(builder);
        else builder.error("name expected");
        // The node is closed even when no name follows the dot, so the error ends up inside it.
        expression.done(ELElementTypes.EL_BINARY_EXPRESSION);
      }
      else if (type == ELTokenType.JSP_EL_LBRACKET) {
        builder.advanceLexer();
        parseExpression(builder);
        expect(builder, ELTokenType.JSP_EL_RBRACKET, "] expected");
        expression.done(ELElementTypes.EL_BINARY_EXPRESSION);
      }
      else if (type == ELTokenType.JSP_EL_LPARENTH) {
        PsiBuilder.Marker parameters = builder.mark();
        builder.advanceLexer();
        parseList(builder, ELTokenType.JSP_EL_RPARENTH, false);
        expect(builder, ELTokenType.JSP_EL_RPARENTH, ") expected");
        parameters.done(ELElementTypes.EL_PARAMETER_LIST);
        expression.done(ELElementTypes.EL_METHOD_CALL_EXPRESSION);
      }
      else {
        expression.drop();
        return true;
      }
      // Each postfix wraps the node before it, so a.b(c)[d] nests as an index node over a call
      // node over the a.b node.
      expression = expression.precede();
    }
  }

  private static boolean parsePrimary(PsiBuilder builder) {
    IElementType type = builder.getTokenType();
    if (type == ELTokenType.JSP_EL_IDENTIFIER) {
      parseVariable(builder);
    }
    else if (ELTokenType.JSP_EL_LITERALS.contains(type)) {
      PsiBuilder.Marker literal = builder.mark();
      builder.advanceLexer();
      literal.done(ELElementTypes.EL_LITERAL_EXPRESSION);
    }
    else if (type == ELTokenType.JSP_EL_LPARENTH) {
      PsiBuilder.Marker parenthesized = builder.mark();
      builder.advanceLexer();
      parseExpression(builder);
      expect(builder, ELTokenType.JSP_EL_RPARENTH, ") expected");
      parenthesized.done(ELElementTypes.EL_PARENTHESIZED_EXPRESSION);
    }
    else if (type == ELTokenType.JSP_EL_LBRACE) {
      PsiBuilder.Marker map = builder.mark();
      builder.advanceLexer();
      parseList(builder, ELTokenType.JSP_EL_RBRACE, true);
      expect(builder, ELTokenType.JSP_EL_RBRACE, "} expected");
      map.done(ELElementTypes.EL_MAP_ENTRY_LIST);
    }
    else {
      // The token is not consumed; callers see false and stop, so an operand or list ends at this
      // point.
      builder.error("expression expected");
      return false;
    }
    return true;
  }

  private static void parseVariable(PsiBuilder builder) {
    PsiBuilder.Marker variable = builder.mark();
    builder.advanceLexer();
    variable.done(ELElementTypes.EL_VARIABLE);
  }

  /** Comma-separated expressions, or key: value entries, up to the closing token (which is left to the caller). */
  private static void parseList(PsiBuilder builder, IElementType closing, boolean entries) {
    // Empty lists such as f() and {} return at once, leaving the closing token to the caller.
    if (builder.getTokenType() == closing) return;
    do {
      PsiBuilder.Marker entry = entries ? builder.mark() : null;
      // In map mode each entry marker covers key, colon and value; a key that fails to parse drops
      // its marker and ends the list.
      if (!parseExpression(builder)) {
        if (entry != null) entry.drop();
        return;
      }
      if (entry != null) {
        expect(builder, ELTokenType.JSP_EL_COLON, ": expected");
        // The value is parsed even when the colon is missing, so {a b} still gives one entry, with
        // the error between key and value.
        parseExpression(builder);
        entry.done(ELElementTypes.EL_MAP_ENTRY);
      }
    }
    while (builder.getTokenType() == ELTokenType.JSP_EL_COMMA && advance(builder));
  }

  /**
   * Always true; it lets the comma be consumed inside the loop condition. A trailing comma, as in
   * f(a,), runs the loop once more, which reports "expression expected" and ends the list.
   */
  private static boolean advance(PsiBuilder builder) {
    builder.advanceLexer();
    return true;
  }
}
