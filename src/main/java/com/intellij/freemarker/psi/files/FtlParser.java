/*
 * Builds a template's PSI tree by recursive descent over PsiBuilder tokens. parseTemplate loops
 * over parseContent, which reads text, interpolations and directives until an end tag. An end tag
 * that no block claims is wrapped in an error and consumed. parseDirective chooses by directive
 * name how to read the tag, then reads a block body and its matching end tag. Expressions go down
 * through the LEVELS precedence table to unary, postfix and primary forms. Each form reports
 * whether it consumed anything, so callers can skip tokens that start no expression.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.psi.directives.FtlDirectiveType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import static com.intellij.freemarker.psi.FtlCompositeElementTypes.*;
import static com.intellij.freemarker.psi.FtlElementTypes.*;

/**
 * The parser of a template over the FreeMarker tokens: template text, interpolations and directives, with the bodies of
 * block directives up to their end tag, and the expressions inside them. What it cannot read is marked as an error and
 * skipped, so a parse always ends.
 */
public class FtlParser {
  /**
   * Names of directives whose tags own a body up to their end tag, unless the tag is closed with
   * "/>".
   */
  private static final Set<String> BLOCKS = Set.of("if", "list", "items", "macro", "function", "escape", "noescape", "switch",
                                                   "compress", "attempt", "autoesc", "noautoesc", "outputformat");
  /**
   * One element type per built-in directive name, created on first use and then reused, so every
   * directive of that name gets the same type object.
   */
  private static final Map<String, FtlDirectiveType> DIRECTIVES = new ConcurrentHashMap<>();
  /**
   * Binary operators from loosest to tightest; parseBinary at index i reads its operands at i + 1,
   * so "a || b && c" groups "b && c" first, and ".." binds between comparison and addition.
   */
  private static final TokenSet[] LEVELS = {TokenSet.create(OR), TokenSet.create(AND), TokenSet.create(EQ, NEQ, LT, GT, LTE, GTE),
    TokenSet.create(DOT_DOT), TokenSet.create(PLUS, MINUS), TokenSet.create(ASTERISK, DIVIDE, PERCENT)};
  /**
   * Directives whose tags hold name=value pairs; a bare name lets assign, global and local capture
   * a body, which ftl and setting never do.
   */
  private static final Set<String> PAIRS = Set.of("ftl", "setting", "assign", "global", "local");
  private static final TokenSet TAG_ENDS = TokenSet.create(DIRECTIVE_END, EMPTY_DIRECTIVE_END);

  private final PsiBuilder builder;

  public FtlParser(@NotNull PsiBuilder builder) {
    this.builder = builder;
  }

  /**
   * Each pass reads content; if it stops before eof it stands on an unclaimed end tag, which is
   * consumed to the tag end under an error marker, so the loop always advances.
   */
  public ASTNode parseTemplate(IElementType root) {
    PsiBuilder.Marker marker = builder.mark();
    while (!builder.eof()) {
      parseContent();
      if (builder.eof()) break;
      PsiBuilder.Marker error = builder.mark();
      parseTagRest(false);
      error.error("Unmatched end tag");
    }
    marker.done(root);
    return builder.getTreeBuilt();
  }

  /** Template text, interpolations and directives up to an end tag or the end. */
  private void parseContent() {
    // Stops at either kind of end tag so the enclosing parseDirective can check whether it is its
    // own; a null token type means eof.
    for (IElementType type = builder.getTokenType(); type != null && type != END_DIRECTIVE_START && type != END_MACRO_START; type = builder.getTokenType()) {
      if (type == INTERPOLATION_START) {
        PsiBuilder.Marker interpolation = builder.mark();
        builder.advanceLexer();
        parseExpression();
        // A missing "}" is reported but not consumed, and the interpolation node still closes
        // here.
        expect(RBRACE);
        interpolation.done(INTERPOLATION);
      }
      else if (type == DIRECTIVE_START || type == MACRO_START) parseDirective();
      else builder.advanceLexer();
    }
  }

  private void parseDirective() {
    PsiBuilder.Marker directive = builder.mark();
    // A "<@" start marks a user directive call, whose name is read as an expression (such as
    // "ns.m") rather than as a single token.
    boolean user = builder.getTokenType() == MACRO_START;
    builder.advanceLexer();
    String name = user ? null : builder.getTokenText();
    if (user) parseExpression();
    else builder.advanceLexer();
    boolean capture = false;
    if (user || PAIRS.contains(name)) capture = parsePairs(user);
    else if ("macro".equals(name) || "function".equals(name)) {
      // The first identifier is the definition's name and stays a plain token, which
      // FtlSignatureDirective reads back; each later identifier becomes a parameter declaration,
      // with commas skipped.
      expect(IDENTIFIER);
      for (IElementType type = builder.getTokenType(); type == IDENTIFIER || type == COMMA; type = builder.getTokenType()) {
        if (type == COMMA) builder.advanceLexer();
        else parseParameter();
      }
    }
    else if ("escape".equals(name)) expect(IDENTIFIER);
    // Built-in tags other than escape keep the identifiers after "as" bare, as for list's loop
    // names; user calls and escape read that text as expressions.
    boolean empty = parseTagRest(!user && !"escape".equals(name));
    // A body is read for user calls, block directives, and pair directives with a bare name other
    // than ftl and setting, never after "/>". "<#assign x>" captures a body; "<#assign x=1>" does
    // not.
    if (!empty && (user || BLOCKS.contains(name) || capture && !"ftl".equals(name) && !"setting".equals(name))) {
      parseContent();
      // The end tag is consumed only if it matches: "</@" for a user call, or "</#" followed by
      // the same name for a built-in. Otherwise it is left for an outer directive or the template
      // loop.
      if (builder.getTokenType() == (user ? END_MACRO_START : END_DIRECTIVE_START) && (user || name.equals(nextTokenText()))) parseTagRest(false);
    }
    // The marker closes after the body, so the node spans the start tag, the body and the end tag;
    // an unknown built-in name still gets a type.
    directive.done(user ? USER_DIRECTIVE : DIRECTIVES.computeIfAbsent(name, FtlDirectiveType::new));
  }

  /**
   * Peeks at the token after the current one, then rolls back, leaving the builder where it was.
   */
  private String nextTokenText() {
    PsiBuilder.Marker probe = builder.mark();
    builder.advanceLexer();
    String text = builder.getTokenText();
    probe.rollbackTo();
    return text;
  }

  /**
   * Called on an identifier, which becomes the attribute name; an optional "..." and "=default"
   * follow, so "b=1" gives a declaration holding a default expression.
   */
  private void parseParameter() {
    PsiBuilder.Marker parameter = builder.mark();
    PsiBuilder.Marker attribute = builder.mark();
    builder.advanceLexer();
    attribute.done(ATTRIBUTE_NAME);
    if (builder.getTokenType() == DOT_DOT_DOT) builder.advanceLexer();
    if (builder.getTokenType() == EQ) {
      builder.advanceLexer();
      parseExpression();
    }
    parameter.done(PARAMETER_DECLARATION);
  }

  /**
   * The "name=value" pairs of assignments, settings and user directive calls (a built-in directive also takes a bare
   * name, which captures its body), "in" a namespace, and the loop variables after ";"; true when a bare name came.
   */
  private boolean parsePairs(boolean user) {
    boolean bare = false;
    // In a user call only "name=" starts a pair, and anything else is left to parseTagRest; in
    // built-ins any identifier starts one.
    while (builder.getTokenType() == IDENTIFIER && (builder.lookAhead(1) == EQ || !user)) {
      PsiBuilder.Marker pair = builder.mark();
      builder.advanceLexer();
      bare |= builder.getTokenType() != EQ;
      if (builder.getTokenType() == EQ) {
        builder.advanceLexer();
        parseExpression();
      }
      pair.done(NAME_VALUE_PAIR);
    }
    // Reads a target namespace such as "<#assign x=1 in ns>".
    if (builder.getTokenType() == KEYWORD && "in".equals(builder.getTokenText())) {
      PsiBuilder.Marker namespace = builder.mark();
      builder.advanceLexer();
      parseExpression();
      namespace.done(ASSIGNMENT_NAMESPACE);
    }
    // After ";" each identifier becomes a loop variable and comma markers are dropped, so "; a, b"
    // gives two variables.
    if (builder.getTokenType() == SEMICOLON) {
      builder.advanceLexer();
      for (IElementType type = builder.getTokenType(); type == IDENTIFIER || type == COMMA; type = builder.getTokenType()) {
        PsiBuilder.Marker variable = builder.mark();
        builder.advanceLexer();
        if (type == IDENTIFIER) variable.done(LOOP_VARIABLE);
        else variable.drop();
      }
    }
    return bare;
  }

  /**
   * Expressions and other tokens up to and with the end of the tag; with names, the names after "as" stay bare
   * ("<#list xs as x>"). True when the tag ends with "/>".
   */
  private boolean parseTagRest(boolean names) {
    // A token that starts no expression is skipped on its own, so the loop always reaches the tag
    // end or eof.
    while (!builder.eof() && !TAG_ENDS.contains(builder.getTokenType())) {
      if (names && builder.getTokenType() == KEYWORD && "as".equals(builder.getTokenText())) {
        // Consumes "as" and every identifier and comma after it unwrapped, so FtlListDirective
        // finds "k, v" as direct identifier children.
        do builder.advanceLexer(); while (builder.getTokenType() == IDENTIFIER || builder.getTokenType() == COMMA);
      }
      else if (!parseExpression()) builder.advanceLexer();
    }
    boolean empty = builder.getTokenType() == EMPTY_DIRECTIVE_END;
    // The tag end is consumed; at eof nothing is left to consume and the result is false.
    if (!builder.eof()) builder.advanceLexer();
    return empty;
  }

  private boolean parseExpression() {
    return parseBinary(0);
  }

  /**
   * Reads a left operand one level tighter, then folds this level's operators to the left:
   * precede() wraps the finished node, so "a - b - c" becomes ((a - b) - c). Returns false with
   * nothing consumed if no operand starts here.
   */
  private boolean parseBinary(int level) {
    if (level == LEVELS.length) return parseUnary();
    PsiBuilder.Marker marker = builder.mark();
    if (!parseBinary(level + 1)) {
      marker.drop();
      return false;
    }
    while (LEVELS[level].contains(builder.getTokenType())) {
      builder.advanceLexer();
      // A missing right operand is not reported; the node closes with just the operator.
      parseBinary(level + 1);
      // The only level that holds ".." builds range nodes.
      marker.done(LEVELS[level].contains(DOT_DOT) ? RANGE_EXPRESSION : BINARY_EXPRESSION);
      marker = marker.precede();
    }
    // The last marker opened by precede() wraps nothing yet, so it is dropped.
    marker.drop();
    return true;
  }

  private boolean parseUnary() {
    IElementType type = builder.getTokenType();
    // Prefix "!", "-" and "+" nest, as in "!!x", and make a node even without an operand, so
    // consuming an operator gives true.
    if (type != EXCLAM && type != MINUS && type != PLUS) return parsePostfix();
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    parseUnary();
    marker.done(UNARY_EXPRESSION);
    return true;
  }

  /** A primary expression with its ".name", "[index]", "(arguments)", "?builtin", "??" and "!default" suffixes. */
  private boolean parsePostfix() {
    PsiBuilder.Marker marker = builder.mark();
    if (!parsePrimary()) {
      marker.drop();
      return false;
    }
    // Each suffix closes the marker around everything read so far and precede() opens the next, so
    // "a.b[0]?size" nests left to right.
    for (IElementType type = builder.getTokenType(); ; type = builder.getTokenType()) {
      if (type == DOT || type == QUESTION) {
        builder.advanceLexer();
        if (builder.getTokenType() == IDENTIFIER) builder.advanceLexer();
        marker.done(type == DOT ? REFERENCE_EXPRESSION : BUILT_IN_EXPRESSION);
      }
      else if (type == LBRACKET) {
        builder.advanceLexer();
        parseExpression();
        expect(RBRACKET);
        marker.done(INDEX_EXPRESSION);
      }
      else if (type == LPAR) {
        parseList(ARGUMENT_LIST, RPAR);
        marker.done(METHOD_CALL_EXPRESSION);
      }
      else if (type == QUESTION_QUESTION || type == EXCLAM) {
        builder.advanceLexer();
        // After "!" an optional default value is read as another postfix expression; "x!" with
        // nothing after it still becomes a default-value node, and "??" never takes a value.
        if (type == EXCLAM) parsePostfix();
        marker.done(type == EXCLAM ? DEFAULT_VALUE_EXPRESSION : EXISTS_EXPRESSION);
      }
      else break;
      marker = marker.precede();
    }
    marker.drop();
    return true;
  }

  private boolean parsePrimary() {
    IElementType type = builder.getTokenType();
    String text = builder.getTokenText();
    if (type == LPAR || type == LBRACKET || type == LBRACE) {
      PsiBuilder.Marker marker = builder.mark();
      parseList(null, type == LPAR ? RPAR : type == LBRACKET ? RBRACKET : RBRACE);
      marker.done(type == LPAR ? PARENTHESIZED_EXPRESSION : type == LBRACKET ? SEQUENCE_LITERAL : HASH_LITERAL);
      return true;
    }
    // An identifier becomes a reference and only the true/false keywords become booleans; any
    // other token returns false without being consumed.
    IElementType literal = type == NUMBER ? NUMBER_LITERAL : type == STRING ? STRING_LITERAL : type == IDENTIFIER ? REFERENCE_EXPRESSION
                           : type == KEYWORD && ("true".equals(text) || "false".equals(text)) ? BOOLEAN_LITERAL : null;
    if (literal == null) return false;
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    marker.done(literal);
    return true;
  }

  /** From the opening bracket to the closing one: expressions, "key: value" pairs of a hash, separated by commas. */
  private void parseList(IElementType type, IElementType end) {
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != end) {
      if (builder.getTokenType() == COMMA) builder.advanceLexer();
      else if (end == RBRACE) {
        PsiBuilder.Marker pair = builder.mark();
        // A hash entry needs a key or a colon to start it; otherwise the loop ends, so a stray
        // token cannot stall it.
        if (!parseExpression() && builder.getTokenType() != COLON) {
          pair.drop();
          break;
        }
        expect(COLON);
        parseExpression();
        pair.done(KEY_VALUE_PAIR);
      }
      else if (!parseExpression()) break;
    }
    // A missing closing bracket is reported but not consumed.
    expect(end);
    // Only argument lists get a node of their own; for the other bracket forms the marker in
    // parsePrimary is the node.
    if (type != null) list.done(type);
    else list.drop();
  }

  /**
   * Reports a missing token without consuming anything, so parsing carries on from the same
   * position.
   */
  private void expect(IElementType type) {
    if (builder.getTokenType() == type) builder.advanceLexer();
    else builder.error(type + " expected");
  }
}
