// Stand-in for the IDE platform's Java ExpressionParser: only what this project calls. Parses an expression (assignment,
// conditional, binary operators by precedence, instanceof, prefix, cast, postfix, calls, fields, array access, literals,
// this, new, parentheses) and, for the other parsers, a type.
package com.intellij.lang.java.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.JavaTokenType;

import java.util.List;
import java.util.Set;

import static com.intellij.lang.java.parser.JavaParserUtil.*;
import static com.intellij.psi.impl.source.tree.JavaElementType.*;

public class ExpressionParser {
  /**
   * There is no ">>" or ">>>" in these levels, so a signed or unsigned right shift is not parsed
   * as one binary expression here, unlike Java and the platform's parser, which take both.
   */
  private static final List<List<String>> BINARY = List.of(List.of("||"), List.of("&&"), List.of("|"), List.of("^"), List.of("&"),
    List.of("==", "!="), List.of("<", ">", "<=", ">=", "instanceof"), List.of("<<"), List.of("+", "-"), List.of("*", "/", "%"));
  /**
   * ">>=" and ">>>=" are missing, so such compound assignments are not parsed as assignments in
   * this stub, though Java and the platform's parser accept them.
   */
  private static final Set<String> ASSIGNMENTS = Set.of("=", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<=");
  private static final Set<String> PRIMITIVES = Set.of("boolean", "byte", "char", "short", "int", "long", "float", "double", "void");
  private static final Set<String> CAST_OPERAND_STARTS = Set.of("(", "!", "~", "this", "super", "new", "true", "false", "null");
  protected final JavaParser myParser;

  public ExpressionParser(JavaParser parser) {
    myParser = parser;
  }

  /** The marker of the expression parsed; null when none starts here. */
  public PsiBuilder.Marker parse(PsiBuilder builder) {
    PsiBuilder.Marker left = parseConditional(builder);
    if (left == null || !ASSIGNMENTS.contains(operation(builder))) return left;
    PsiBuilder.Marker assignment = left.precede();
    builder.advanceLexer();
    operand(builder, parse(builder));
    assignment.done(ASSIGNMENT_EXPRESSION);
    return assignment;
  }

  private static void operand(PsiBuilder builder, PsiBuilder.Marker parsed) {
    if (parsed == null) error(builder, "Expression expected");
  }

  private PsiBuilder.Marker parseConditional(PsiBuilder builder) {
    PsiBuilder.Marker condition = parseBinary(builder, 0);
    if (condition == null || !at(builder, "?")) return condition;
    PsiBuilder.Marker conditional = condition.precede();
    builder.advanceLexer();
    operand(builder, parse(builder));
    if (expect(builder, ":")) operand(builder, parseConditional(builder));
    conditional.done(CONDITIONAL_EXPRESSION);
    return conditional;
  }

  private PsiBuilder.Marker parseBinary(PsiBuilder builder, int level) {
    if (level == BINARY.size()) return parseUnary(builder);
    PsiBuilder.Marker left = parseBinary(builder, level + 1);
    while (left != null && BINARY.get(level).contains(operation(builder))) {
      PsiBuilder.Marker binary = left.precede();
      boolean instanceOf = consume(builder, "instanceof");
      if (instanceOf) {
        if (parseType(builder) == null) error(builder, "Type expected");
      }
      else {
        builder.advanceLexer();
        operand(builder, parseBinary(builder, level + 1));
      }
      binary.done(instanceOf ? INSTANCE_OF_EXPRESSION : BINARY_EXPRESSION);
      left = binary;
    }
    return left;
  }

  private PsiBuilder.Marker parseUnary(PsiBuilder builder) {
    String operation = operation(builder);
    if (Set.of("++", "--", "+", "-", "!", "~").contains(operation)) {
      PsiBuilder.Marker prefix = builder.mark();
      builder.advanceLexer();
      operand(builder, parseUnary(builder));
      prefix.done(PREFIX_EXPRESSION);
      return prefix;
    }
    if ("(".equals(operation)) {
      PsiBuilder.Marker cast = builder.mark();
      builder.advanceLexer();
      if (parseType(builder) != null && consume(builder, ")") &&
          (builder.getTokenType() == JavaTokenType.IDENTIFIER || LITERALS.contains(builder.getTokenType()) ||
           CAST_OPERAND_STARTS.contains(operation(builder))) && parseUnary(builder) != null) {
        cast.done(TYPE_CAST_EXPRESSION);
        return cast;
      }
      cast.rollbackTo();
    }
    return parsePostfix(builder);
  }

  private PsiBuilder.Marker parsePostfix(PsiBuilder builder) {
    PsiBuilder.Marker expression = parsePrimary(builder);
    while (expression != null) {
      PsiBuilder.Marker outer = expression.precede();
      if (consume(builder, ".")) {
        expectIdentifier(builder);
        outer.done(REFERENCE_EXPRESSION);
        expression = call(builder, outer);
      }
      else if (consume(builder, "[")) {
        operand(builder, parse(builder));
        expect(builder, "]");
        outer.done(ARRAY_ACCESS_EXPRESSION);
        expression = outer;
      }
      else if (consume(builder, "++") || consume(builder, "--")) {
        outer.done(POSTFIX_EXPRESSION);
        expression = outer;
      }
      else {
        outer.drop();
        return expression;
      }
    }
    return null;
  }

  private PsiBuilder.Marker call(PsiBuilder builder, PsiBuilder.Marker reference) {
    if (!at(builder, "(")) return reference;
    PsiBuilder.Marker call = reference.precede();
    parseArguments(builder);
    call.done(METHOD_CALL_EXPRESSION);
    return call;
  }

  /** The arguments in parentheses, from the opening one. */
  void parseArguments(PsiBuilder builder) {
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    if (!at(builder, ")")) {
      do operand(builder, parse(builder)); while (consume(builder, ","));
    }
    expect(builder, ")");
    list.done(EXPRESSION_LIST);
  }

  /**
   * No branch here takes a lambda, a method reference, a class literal or a switch expression; the
   * platform's parser parses all of these as expressions.
   */
  private PsiBuilder.Marker parsePrimary(PsiBuilder builder) {
    String operation = operation(builder);
    PsiBuilder.Marker primary = builder.mark();
    if (LITERALS.contains(builder.getTokenType()) || Set.of("true", "false", "null").contains(operation)) {
      builder.advanceLexer();
      primary.done(LITERAL_EXPRESSION);
      return primary;
    }
    if (builder.getTokenType() == JavaTokenType.IDENTIFIER || "this".equals(operation) || "super".equals(operation)) {
      builder.advanceLexer();
      // A "super" qualifier is marked as a plain reference expression in this stub, while the
      // platform's parser gives it its own SUPER_EXPRESSION element.
      primary.done("this".equals(operation) ? THIS_EXPRESSION : REFERENCE_EXPRESSION);
      return call(builder, primary);
    }
    if (consume(builder, "(")) {
      operand(builder, parse(builder));
      expect(builder, ")");
      primary.done(PARENTH_EXPRESSION);
      return primary;
    }
    if (consume(builder, "new")) {
      if (parseType(builder) == null) error(builder, "Type expected");
      if (at(builder, "[") || at(builder, "{")) {
        while (consume(builder, "[")) {
          if (!at(builder, "]")) operand(builder, parse(builder));
          expect(builder, "]");
        }
        if (at(builder, "{")) parseArrayInitializer(builder);
      }
      else if (at(builder, "(")) {
        parseArguments(builder);
        if (consume(builder, "{")) {
          myParser.getDeclarationParser().parseClassBodyDeclarations(builder, false);
          expect(builder, "}");
        }
      }
      else {
        error(builder, "'(' or '[' expected");
      }
      primary.done(NEW_EXPRESSION);
      return primary;
    }
    primary.drop();
    return null;
  }

  /** An expression, or values in braces. */
  PsiBuilder.Marker parseInitializer(PsiBuilder builder) {
    return at(builder, "{") ? parseArrayInitializer(builder) : parse(builder);
  }

  private PsiBuilder.Marker parseArrayInitializer(PsiBuilder builder) {
    PsiBuilder.Marker initializer = builder.mark();
    builder.advanceLexer();
    while (!at(builder, "}") && parseInitializer(builder) != null && consume(builder, ",")) ;
    expect(builder, "}");
    initializer.done(ARRAY_INITIALIZER_EXPRESSION);
    return initializer;
  }

  /** A primitive or class type (qualified, with type arguments and array brackets); null, with nothing read, when none starts here. */
  public PsiBuilder.Marker parseType(PsiBuilder builder) {
    PsiBuilder.Marker type = builder.mark();
    if (PRIMITIVES.contains(operation(builder))) {
      builder.advanceLexer();
    }
    else if (consume(builder, "?")) {
      if ((consume(builder, "extends") || consume(builder, "super")) && parseType(builder) == null) error(builder, "Type expected");
    }
    else if (builder.getTokenType() == JavaTokenType.IDENTIFIER) {
      do {
        expectIdentifier(builder);
        if (consume(builder, "<")) {
          do {
            if (parseType(builder) == null) {
              type.rollbackTo();
              return null;
            }
          } while (consume(builder, ","));
          if (!consume(builder, ">")) {
            type.rollbackTo();
            return null;
          }
        }
      } while (consume(builder, "."));
    }
    else {
      type.drop();
      return null;
    }
    while (at(builder, "[")) {
      PsiBuilder.Marker brackets = builder.mark();
      builder.advanceLexer();
      if (!consume(builder, "]")) {
        brackets.rollbackTo();
        break;
      }
      brackets.drop();
    }
    consume(builder, "...");
    type.done(TYPE);
    return type;
  }
}
