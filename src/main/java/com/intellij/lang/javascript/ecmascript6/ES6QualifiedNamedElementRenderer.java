package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.flex.JSQualifiedNamedElementRenderer;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * Shows an ES6 export in a list: its name, then (in parentheses) the module it is exported from.
 */
public class ES6QualifiedNamedElementRenderer<T extends JSElement> extends JSQualifiedNamedElementRenderer<T> {
  @Override
  public String getContainerText(T element, String name) {
    // A module that is a file shows its file name, and a named module element shows its name.
    // Anything else falls back to the namespace or file of the base renderer.
    PsiElement module = ES6PsiUtil.findExternalModule(element);
    if (module instanceof PsiFile) return "(" + ((PsiFile)module).getName() + ")";
    if (module instanceof JSElement && ((JSElement)module).getName() != null) return "(" + ((JSElement)module).getName() + ")";
    return super.getContainerText(element, name);
  }
}
