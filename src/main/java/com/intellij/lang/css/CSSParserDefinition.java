/*
 * Tells the platform how to read CSS: CssLexer splits the text into tokens, CssParser builds the
 * tree under CSS_FILE, and CssTreeElements turns the nodes into PSI elements and the file.
 */
package com.intellij.lang.css;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTreeElements;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.css.impl.parsing.CssParser;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Reads CSS: the lexer, the stylesheet parser, and the PSI of the nodes it builds.
 */
public class CSSParserDefinition implements ParserDefinition {
  @Override
  public Lexer createLexer(Project project) {
    return new CssLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    // Each parse builds a new CssParser over the given builder, so no parser state carries from
    // one file to the next; parseStylesheet builds the tree under root.
    return (root, builder) -> new CssParser(builder).parseStylesheet(root);
  }

  @Override
  public IFileElementType getFileNodeType() {
    return CssElementTypes.CSS_FILE;
  }

  @Override
  public TokenSet getWhitespaceTokens() {
    // Tokens in this set and the comment set are left out of the tree the parser sees, so the
    // grammar needs no rules for them.
    return CssElementTypes.WHITESPACES;
  }

  @Override
  public TokenSet getCommentTokens() {
    return CssElementTypes.COMMENTS;
  }

  @Override
  public TokenSet getStringLiteralElements() {
    // A new one-token set is built on each call.
    return TokenSet.create(CssElementTypes.CSS_STRING_TOKEN);
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return CssTreeElements.create(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new CssTreeElements.File(viewProvider);
  }
}
