// Stand-in for the IDE platform's Java DeclarationParser: only what this project calls. Parses the members of a class
// body (fields, methods and constructors, initializers, nested classes) with their modifiers and annotations.
package com.intellij.lang.java.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

import static com.intellij.lang.java.parser.JavaParserUtil.*;
import static com.intellij.psi.impl.source.tree.JavaElementType.*;

public class DeclarationParser {
  /**
   * The platform parser also takes default, strictfp, sealed and non-sealed as modifiers. This set
   * lacks them.
   */
  private static final Set<String> MODIFIERS = Set.of("public", "protected", "private", "static", "final", "abstract", "native",
                                                      "synchronized", "transient", "volatile");
  protected final JavaParser myParser;

  public DeclarationParser(JavaParser parser) {
    myParser = parser;
  }

  /** Members up to a closing brace or the end; a token no member takes is an error, and one that is not Java ends them. */
  public void parseClassBodyDeclarations(PsiBuilder builder, boolean isAnnotation) {
    // The isAnnotation flag is never read, so default values of annotation methods are not parsed.
    // The platform parser does parse them.
    while (!builder.eof() && !at(builder, "}")) {
      if (consume(builder, ";") || parseMember(builder)) continue;
      if (!isJavaToken(builder)) return;
      PsiBuilder.Marker error = builder.mark();
      builder.advanceLexer();
      error.error("Unexpected token");
    }
  }

  private boolean parseMember(PsiBuilder builder) {
    PsiBuilder.Marker member = builder.mark();
    parseModifiers(builder);
    if (at(builder, "{")) {
      myParser.getStatementParser().parseCodeBlock(builder);
      member.done(CLASS_INITIALIZER);
    }
    else if (consume(builder, "class") || consume(builder, "interface")) {
      expectIdentifier(builder);
      while (!builder.eof() && isJavaToken(builder) && !at(builder, "{")) builder.advanceLexer();
      if (expect(builder, "{")) {
        parseClassBodyDeclarations(builder, false);
        expect(builder, "}");
      }
      member.done(CLASS);
    }
    else if (myParser.getExpressionParser().parseType(builder) == null) {
      member.rollbackTo();
      return false;
    }
    else if (at(builder, "(") || builder.getTokenType() == JavaTokenType.IDENTIFIER && isMethod(builder)) {
      if (!at(builder, "(")) builder.advanceLexer();
      PsiBuilder.Marker parameters = builder.mark();
      builder.advanceLexer();
      if (!at(builder, ")")) {
        do {
          PsiBuilder.Marker parameter = builder.mark();
          parseModifiers(builder);
          if (myParser.getExpressionParser().parseType(builder) == null) error(builder, "Type expected");
          expectIdentifier(builder);
          parameter.done(PARAMETER);
        } while (consume(builder, ","));
      }
      expect(builder, ")");
      parameters.done(PARAMETER_LIST);
      PsiBuilder.Marker exceptions = builder.mark();
      if (consume(builder, "throws")) {
        do myParser.getExpressionParser().parseType(builder); while (consume(builder, ","));
      }
      exceptions.done(THROWS_LIST);
      if (at(builder, "{")) myParser.getStatementParser().parseCodeBlock(builder);
      else expect(builder, ";");
      member.done(METHOD);
    }
    else {
      parseVariables(builder, member, FIELD);
      expect(builder, ";");
    }
    return true;
  }

  private static boolean isMethod(PsiBuilder builder) {
    PsiBuilder.Marker start = builder.mark();
    builder.advanceLexer();
    boolean method = at(builder, "(");
    start.rollbackTo();
    return method;
  }

  /** Modifier keywords and annotations (with their arguments), as one modifier list. */
  void parseModifiers(PsiBuilder builder) {
    PsiBuilder.Marker modifiers = builder.mark();
    while (MODIFIERS.contains(operation(builder)) || at(builder, "@")) {
      if (!consume(builder, "@")) {
        builder.advanceLexer();
        continue;
      }
      do expectIdentifier(builder); while (consume(builder, "."));
      if (at(builder, "(")) myParser.getExpressionParser().parseArguments(builder);
    }
    modifiers.done(MODIFIER_LIST);
  }

  /** Names, each with its initializer, from the first name; the first variable started at the marker, the others at their names. */
  void parseVariables(PsiBuilder builder, PsiBuilder.Marker first, IElementType type) {
    PsiBuilder.Marker variable = first;
    while (true) {
      expectIdentifier(builder);
      if (consume(builder, "=") && myParser.getExpressionParser().parseInitializer(builder) == null) error(builder, "Expression expected");
      variable.done(type);
      if (!consume(builder, ",")) return;
      variable = builder.mark();
    }
  }
}
