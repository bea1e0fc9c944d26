/*
 * Resolves the name in a JSDoc @param tag to a parameter: it climbs to the enclosing doc comment,
 * finds the element that comment documents, and looks for a parameter there with the same name.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference of a @param tag's name to the parameter of that name of the function the comment documents.
 */
public class JSDocParamReference implements PsiReference {
  private final PsiElement myElement;

  public JSDocParamReference(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  @Override
  public @Nullable PsiElement resolve() {
    // A null at either step (no enclosing comment, or nothing documented) gives no target instead
    // of an error.
    JSDocComment comment = PsiTreeUtil.getParentOfType(myElement, JSDocComment.class);
    PsiElement documented = comment == null ? null : JSStubBasedPsiTreeUtil.findAssociatedElement(comment);
    if (documented == null) return null;
    String name = getCanonicalText();
    // findChildrenOfType walks all descendants, so the first parameter in tree order whose name
    // equals the canonical text wins.
    for (JSParameter parameter : PsiTreeUtil.findChildrenOfType(documented, JSParameter.class)) {
      if (name.equals(parameter.getName())) return parameter;
    }
    return null;
  }
}
