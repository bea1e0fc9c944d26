/*
 * Connects FreeMarker templates to the platform's parsing: FtlLexer tokenizes, FtlParser builds
 * the tree under the root type it is given, and node types create their own PSI. Whitespace,
 * comment and string tokens are declared so the platform can treat them as such.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.lexer.FtlLexer;
import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlCompositeElementType;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Reads FreeMarker templates of both directive styles: the lexer, the template parser, and the PSI of the nodes it
 * builds.
 */
public class FtlParserDefinition implements ParserDefinition {
  public static final IFileElementType FILE = new IFileElementType("FTL_FILE", FtlLanguage.INSTANCE);

  @Override
  public Lexer createLexer(Project project) {
    return new FtlLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    // A new parser is made for each parse over the given builder and wraps the whole template in
    // the root type it is handed.
    return (root, builder) -> new FtlParser(builder).parseTemplate(root);
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @Override
  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.create(FtlElementTypes.COMMENT);
  }

  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.create(FtlElementTypes.STRING);
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    // Node types that are FtlCompositeElementType build their own PSI class; any other node falls
    // back to a plain composite element.
    return node.getElementType() instanceof FtlCompositeElementType type ? type.createPsiElement(node) : new FtlCompositeElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    // The file receives the base language, from which FtlFile picks the square-bracket or the
    // default file element type.
    return new FtlFile(viewProvider, viewProvider.getBaseLanguage());
  }
}
