// Stand-in for the IDE platform's ParserDefinition: only what this project calls.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;

public interface ParserDefinition {
  Lexer createLexer(Project project);

  default IFileElementType getFileNodeType() {
    return null;
  }

  default com.intellij.psi.PsiFile createFile(com.intellij.psi.FileViewProvider viewProvider) {
    return null;
  }
}
