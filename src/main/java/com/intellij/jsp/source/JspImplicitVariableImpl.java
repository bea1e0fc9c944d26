/*
 * Implicit variable for JSP pages. getUseScope widens the search scope of a variable declared in a
 * JSP page to that page, the pages including it and the pages it includes, so usages can be found
 * across the include graph. For a variable outside a JSP it falls back to the file's own use
 * scope.
 */
package com.intellij.jsp.source;

import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JspImplicitVariableImpl extends ELImplicitVariable {
  public JspImplicitVariableImpl(@NotNull PsiElement scope, String name, PsiType type, PsiElement declaration, String range) {
    super(scope, name, type, declaration, range);
  }

  public JspImplicitVariableImpl(PsiElement scope, String name, PsiType type, PsiFile declarationFile) {
    super(scope, name, type, declarationFile);
  }

  public JspImplicitVariableImpl(PsiElement scope, @NonNls String name, @NonNls String type, PsiFile declarationFile) {
    super(scope, name, type, declarationFile);
  }

  public JspImplicitVariableImpl(PsiElement scope, @NonNls String name, @NonNls String type, PsiElement declaration, String range) {
    super(scope, name, type, declaration, range);
  }

  @NotNull
  public SearchScope getUseScope() {
    // The explicit declaration is preferred for locating the file, and the declaration scope is
    // used when there is none.
    final PsiElement scope = myDeclaration != null ? myDeclaration : getDeclarationScope();
    final PsiFile psiFile = scope.getContainingFile();
    final JspFile jspFile = JspPsiUtil.getJspFile(psiFile);
    if (jspFile != null) {
      final JspFileIndex index = JspFileIndex.getInstance(getProject());
      final BaseJspFile[] includingFiles = index.getIncludingFiles(jspFile);
      final BaseJspFile[] includedFiles = index.getIncludedFiles(jspFile);
      // The scope is the files that include the page, then the files it includes, then the page
      // itself. In dumb mode the index returns no including files, so only the included files and
      // the page remain.
      return new LocalSearchScope(ArrayUtil.append(ArrayUtil.mergeArrays(includingFiles, includedFiles), jspFile));
    } else {
      // For a non-JSP file, the file's own use scope applies.
      return psiFile.getUseScope();
    }
  }

}
