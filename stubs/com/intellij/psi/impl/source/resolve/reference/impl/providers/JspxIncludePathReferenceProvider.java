// Stand-in for the JSP plug-in's JspxIncludePathReferenceProvider (references in include paths): only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceProvider;

public final class JspxIncludePathReferenceProvider {
  private JspxIncludePathReferenceProvider() {
  }

  /** The path text as a file reference set of the element, starting at the offset in it. */
  public static FileReferenceSet getFileReferenceSet(String text, PsiElement element, int offset, PsiReferenceProvider provider) {
    return new FileReferenceSet(text, element, offset);
  }
}
