/*
 * Ties the JSP language to its lexer, to JspParser, and to the factories for its file and node
 * PSI. It also names the whitespace and comment tokens, which PsiBuilder skips so that JspParser
 * never sees them.
 */
package com.intellij.lang.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.JspLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.jsp.JspFileImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlElements;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.tree.jsp.IJspElementType;
import com.intellij.psi.xml.XmlTokenType;

/**
 * Reads JSP pages: the lexer, the parser of the page's tree and the PSI of its nodes.
 */
public class JspParserDefinition implements ParserDefinition {
  public static final IFileElementType JSP_FILE = new IFileElementType("JSP_FILE", NewJspLanguage.getInstance());
  /** An action or custom tag. */
  public static final IElementType JSP_TAG = new IJspElementType("JSP_TAG");

  @Override
  public Lexer createLexer(Project project) {
    // The page tree uses JspLexer(false); the Java view in JspFileViewProviderImpl builds its
    // lexers with true instead.
    return new JspLexer(false);
  }

  @Override
  public PsiParser createParser(Project project) {
    // JspParser keeps no fields, so a fresh one per call shares nothing between parses.
    return new JspParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return JSP_FILE;
  }

  @Override
  public TokenSet getWhitespaceTokens() {
    // Both generic and XML whitespace are skipped, so JspParser's token checks see past either
    // kind between tokens.
    return TokenSet.create(TokenType.WHITE_SPACE, XmlTokenType.XML_WHITE_SPACE);
  }

  @Override
  public TokenSet getCommentTokens() {
    // JSP comments are skipped too, so a comment inside a tag or scriptlet does not break
    // JspParser's token checks.
    return TokenSet.create(JspTokenType.JSP_COMMENT);
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return JspXmlElements.create(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new JspFileImpl(viewProvider);
  }
}
