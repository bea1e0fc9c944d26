// Stand-in for the IDE platform's JavaParserUtil: only what this project calls.
package com.intellij.lang.java.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public final class JavaParserUtil {
  private static final Key<Boolean> DEEP_PARSE_BLOCKS_IN_STATEMENTS = Key.create("java.parser.deep.parse.blocks");

  private JavaParserUtil() {
  }

  public static void error(PsiBuilder builder, String message) {
    builder.error(message);
  }

  /** The text of the current token when it is a Java keyword or operator, else "". */
  static String operation(PsiBuilder builder) {
    IElementType type = builder.getTokenType();
    return type == com.intellij.psi.JavaTokenType.OPERATION || type == com.intellij.psi.JavaTokenType.KEYWORD ? builder.getTokenText() : "";
  }

  static boolean at(PsiBuilder builder, String text) {
    return text.equals(operation(builder));
  }

  /** Moves past the keyword or operator if it is the current token. */
  static boolean consume(PsiBuilder builder, String text) {
    if (!at(builder, text)) return false;
    builder.advanceLexer();
    return true;
  }

  /** Moves past the keyword or operator, or marks it missing. */
  static boolean expect(PsiBuilder builder, String text) {
    if (consume(builder, text)) return true;
    error(builder, "'" + text + "' expected");
    return false;
  }

  /** Moves past an identifier, or marks it missing. */
  static void expectIdentifier(PsiBuilder builder) {
    if (builder.getTokenType() == com.intellij.psi.JavaTokenType.IDENTIFIER) builder.advanceLexer();
    else error(builder, "Identifier expected");
  }

  static final TokenSet LITERALS = TokenSet.create(com.intellij.psi.JavaTokenType.INTEGER_LITERAL, com.intellij.psi.JavaTokenType.DOUBLE_LITERAL,
                                                   com.intellij.psi.JavaTokenType.CHARACTER_LITERAL, com.intellij.psi.JavaTokenType.STRING_LITERAL);

  /** Whether the current token is one the Java lexer makes (other than white space and comments). */
  static boolean isJavaToken(PsiBuilder builder) {
    IElementType type = builder.getTokenType();
    return LITERALS.contains(type) || type == com.intellij.psi.JavaTokenType.IDENTIFIER || !operation(builder).isEmpty();
  }

  public static void setParseStatementCodeBlocksDeep(PsiBuilder builder, boolean deep) {
    // The parsers here never read this flag and always parse nested blocks in full. The platform
    // leaves blocks in statements unparsed unless the flag is set.
    builder.putUserData(DEEP_PARSE_BLOCKS_IN_STATEMENTS, deep);
  }

  /** The builder as it is, except that it ends (no token, at its end) where the condition holds for the token and its text. */
  public static PsiBuilder stoppingBuilder(PsiBuilder builder, Condition<? super Pair<IElementType, String>> condition) {
    return new PsiBuilder() {
      private boolean stopped() {
        IElementType type = builder.getTokenType();
        return type == null || condition.value(Pair.create(type, builder.getTokenText()));
      }

      @Override public IElementType getTokenType() { return stopped() ? null : builder.getTokenType(); }
      @Override public IElementType lookAhead(int steps) { return builder.lookAhead(steps); }
      @Override public void advanceLexer() { if (!stopped()) builder.advanceLexer(); }
      @Override public boolean eof() { return stopped(); }
      @Override public Marker mark() { return builder.mark(); }
      @Override public String getTokenText() { return stopped() ? null : builder.getTokenText(); }
      @Override public void error(String messageText) { builder.error(messageText); }
      @Override public ASTNode getTreeBuilt() { return builder.getTreeBuilt(); }
      @Override public void enforceCommentTokens(TokenSet tokens) { builder.enforceCommentTokens(tokens); }
      @Override public void remapCurrentToken(IElementType type) { builder.remapCurrentToken(type); }
      @Override public <T> T getUserData(Key<T> key) { return builder.getUserData(key); }
      @Override public <T> void putUserData(Key<T> key, T value) { builder.putUserData(key, value); }
    };
  }
}
