package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a qualified name as ECMAScript 6 code at a place sees it: a declaration of the place's file first, else
 * a global one.
 */
public class ES6QualifiedNameResolver {
  private final @NotNull PsiElement myContext;

  public ES6QualifiedNameResolver(@NotNull PsiElement context) {
    myContext = context;
  }

  public @NotNull Collection<PsiElement> resolveQualifiedName(@NotNull String qName) {
    List<PsiElement> result = new ArrayList<>();
    JSNamedElement local = qName.contains(".") ? null : JSResolveUtil.findFileLocalElement(qName, myContext);
    if (local != null) {
      result.add(local);
      return result;
    }
    result.addAll(JSClassResolver.getInstance().findElementsByQName(qName, JSResolveUtil.getResolveScope(myContext)));
    return result;
  }
}
