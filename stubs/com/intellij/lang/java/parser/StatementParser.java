// Stand-in for the IDE platform's Java StatementParser: only what this project calls. Parses one statement (block, empty,
// if, while, do, for and for-each, return, break, continue, throw, try, local variable declaration, expression).
package com.intellij.lang.java.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.JavaTokenType;

import java.util.Set;

import static com.intellij.lang.java.parser.JavaParserUtil.*;
import static com.intellij.psi.impl.source.tree.JavaElementType.*;

public class StatementParser {
  protected final JavaParser myParser;

  public StatementParser(JavaParser parser) {
    myParser = parser;
  }

  /** The marker of the statement parsed; null when no statement starts here. */
  public PsiBuilder.Marker parseStatement(PsiBuilder builder) {
    if (!isJavaToken(builder) || at(builder, "}")) return null;
    ExpressionParser expressions = myParser.getExpressionParser();
    PsiBuilder.Marker statement = builder.mark();
    String keyword = builder.getTokenType() == JavaTokenType.KEYWORD ? builder.getTokenText() : "";
    // This stub has no branch for switch, synchronized, assert, yield, labeled statements or local
    // class declarations; the platform's StatementParser parses each of them as its own statement.
    if (at(builder, "{")) {
      parseCodeBlock(builder);
      statement.done(BLOCK_STATEMENT);
    }
    else if (consume(builder, ";")) {
      statement.done(EMPTY_STATEMENT);
    }
    else if (consume(builder, "if")) {
      parseCondition(builder);
      parseBody(builder);
      if (consume(builder, "else")) parseBody(builder);
      statement.done(IF_STATEMENT);
    }
    else if (consume(builder, "while")) {
      parseCondition(builder);
      parseBody(builder);
      statement.done(WHILE_STATEMENT);
    }
    else if (consume(builder, "do")) {
      parseBody(builder);
      if (expect(builder, "while")) parseCondition(builder);
      expect(builder, ";");
      statement.done(DO_WHILE_STATEMENT);
    }
    else if (consume(builder, "for")) {
      statement.done(parseFor(builder));
    }
    else if (Set.of("return", "throw", "break", "continue").contains(keyword)) {
      builder.advanceLexer();
      if (keyword.equals("throw") || keyword.equals("return") && !at(builder, ";")) expression(builder);
      else if (builder.getTokenType() == JavaTokenType.IDENTIFIER) builder.advanceLexer();
      expect(builder, ";");
      statement.done(switch (keyword) {
        case "return" -> RETURN_STATEMENT;
        case "throw" -> THROW_STATEMENT;
        case "break" -> BREAK_STATEMENT;
        default -> CONTINUE_STATEMENT;
      });
    }
    else if (consume(builder, "try")) {
      // Only a plain try block is read here, with no resource list in parentheses, unlike Java and
      // the platform's parser, which accept try-with-resources.
      parseCodeBlock(builder);
      while (at(builder, "catch")) {
        PsiBuilder.Marker section = builder.mark();
        builder.advanceLexer();
        expect(builder, "(");
        PsiBuilder.Marker parameter = builder.mark();
        do expressions.parseType(builder); while (consume(builder, "|"));
        expectIdentifier(builder);
        parameter.done(PARAMETER);
        expect(builder, ")");
        parseCodeBlock(builder);
        section.done(CATCH_SECTION);
      }
      if (consume(builder, "finally")) parseCodeBlock(builder);
      statement.done(TRY_STATEMENT);
    }
    else if (isDeclaration(builder)) {
      parseLocalVariables(builder);
      expect(builder, ";");
      statement.done(DECLARATION_STATEMENT);
    }
    else if (expressions.parse(builder) != null) {
      expect(builder, ";");
      statement.done(EXPRESSION_STATEMENT);
    }
    else {
      statement.drop();
      return null;
    }
    return statement;
  }

  private void expression(PsiBuilder builder) {
    if (myParser.getExpressionParser().parse(builder) == null) error(builder, "Expression expected");
  }

  private void parseCondition(PsiBuilder builder) {
    if (expect(builder, "(")) {
      expression(builder);
      expect(builder, ")");
    }
  }

  private void parseBody(PsiBuilder builder) {
    if (myParser.getStatementParser().parseStatement(builder) == null) error(builder, "Statement expected");
  }

  private com.intellij.psi.tree.IElementType parseFor(PsiBuilder builder) {
    expect(builder, "(");
    if (isDeclaration(builder)) {
      PsiBuilder.Marker variable = builder.mark();
      myParser.getDeclarationParser().parseModifiers(builder);
      myParser.getExpressionParser().parseType(builder);
      expectIdentifier(builder);
      if (at(builder, ":")) {
        variable.done(PARAMETER);
        builder.advanceLexer();
        expression(builder);
        expect(builder, ")");
        parseBody(builder);
        return FOREACH_STATEMENT;
      }
      variable.rollbackTo();
      PsiBuilder.Marker declaration = builder.mark();
      parseLocalVariables(builder);
      declaration.done(DECLARATION_STATEMENT);
    }
    else if (!at(builder, ";")) {
      parseExpressionList(builder);
    }
    expect(builder, ";");
    if (!at(builder, ";")) expression(builder);
    expect(builder, ";");
    if (!at(builder, ")")) parseExpressionList(builder);
    expect(builder, ")");
    parseBody(builder);
    return FOR_STATEMENT;
  }

  private void parseExpressionList(PsiBuilder builder) {
    PsiBuilder.Marker list = builder.mark();
    do expression(builder); while (consume(builder, ","));
    list.done(EXPRESSION_STATEMENT);
  }

  /** Statements in braces, from the opening one; a token no statement takes is an error, and one that is not Java ends the block. */
  public void parseCodeBlock(PsiBuilder builder) {
    PsiBuilder.Marker block = builder.mark();
    expect(builder, "{");
    while (!builder.eof() && !at(builder, "}")) {
      if (myParser.getStatementParser().parseStatement(builder) != null) continue;
      if (!isJavaToken(builder)) break;
      PsiBuilder.Marker error = builder.mark();
      builder.advanceLexer();
      error.error("Unexpected token");
    }
    expect(builder, "}");
    block.done(CODE_BLOCK);
  }

  /** Whether a local variable declaration starts here: a modifier, or a type followed by a name. */
  private boolean isDeclaration(PsiBuilder builder) {
    if (at(builder, "final") || at(builder, "@")) return true;
    PsiBuilder.Marker start = builder.mark();
    boolean declaration = myParser.getExpressionParser().parseType(builder) != null && builder.getTokenType() == JavaTokenType.IDENTIFIER;
    start.rollbackTo();
    return declaration;
  }

  private void parseLocalVariables(PsiBuilder builder) {
    PsiBuilder.Marker variable = builder.mark();
    myParser.getDeclarationParser().parseModifiers(builder);
    myParser.getExpressionParser().parseType(builder);
    myParser.getDeclarationParser().parseVariables(builder, variable, LOCAL_VARIABLE);
  }
}
