/*
 * Wires JavaScript parsing into the platform: a lexer, a parser that builds the tree, the file and
 * comment node types, and the mapping from tree nodes to PSI elements.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.javascript.parsing.JavaScriptParser;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.javascript.psi.impl.JSTreeElements;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Reads JavaScript: the lexer, the parser of statements and expressions, and the PSI of the nodes it builds.
 */
public class JavascriptParserDefinition implements ParserDefinition {
  @Override
  public Lexer createLexer(Project project) {
    // Makes a new lexer on each call, always with ECMA6 dialect options, whatever the project.
    return new JSFlexAdapter(DialectOptionHolder.ECMA6);
  }

  @Override
  public PsiParser createParser(Project project) {
    // Each parse makes a fresh JavaScriptParser over the given builder, so no parser state carries
    // over from one file to the next.
    return (root, builder) -> new JavaScriptParser(builder).parseJS(root);
  }

  @Override
  public IFileElementType getFileNodeType() {
    return JSElementTypes.FILE;
  }

  @Override
  public TokenSet getCommentTokens() {
    return JSElementTypes.COMMENTS;
  }

  @Override
  public TokenSet getStringLiteralElements() {
    // Builds a new set on every call, holding only STRING_LITERAL.
    return TokenSet.create(JSTokenTypes.STRING_LITERAL);
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return JSTreeElements.create(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new JSFileImpl(viewProvider);
  }
}
