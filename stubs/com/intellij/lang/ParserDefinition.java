// Stand-in for the IDE platform's ParserDefinition: only what this project calls.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;

/**
 * Several methods the platform leaves abstract, such as createParser and createFile, default here
 * to null or empty sets.
 */
public interface ParserDefinition {
  Lexer createLexer(Project project);

  default IFileElementType getFileNodeType() {
    return null;
  }

  default com.intellij.psi.PsiFile createFile(com.intellij.psi.FileViewProvider viewProvider) {
    return null;
  }

  default PsiParser createParser(Project project) {
    return null;
  }

  default com.intellij.psi.tree.TokenSet getWhitespaceTokens() {
    return com.intellij.psi.tree.TokenSet.create(com.intellij.psi.TokenType.WHITE_SPACE);
  }

  default com.intellij.psi.tree.TokenSet getCommentTokens() {
    return com.intellij.psi.tree.TokenSet.EMPTY;
  }

  default com.intellij.psi.tree.TokenSet getStringLiteralElements() {
    return com.intellij.psi.tree.TokenSet.EMPTY;
  }

  default com.intellij.psi.PsiElement createElement(ASTNode node) {
    return null;
  }

  default SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }

  enum SpaceRequirements {
    MAY, MUST, MUST_NOT, MUST_LINE_BREAK
  }
}
