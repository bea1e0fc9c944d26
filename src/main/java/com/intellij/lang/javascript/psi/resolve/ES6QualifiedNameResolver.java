package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.stubs.JSGlobalSymbolIndex;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a qualified name as ECMAScript 6 code at a place sees it: a declaration of the place's file first, else
 * a global one (a class, interface or enum by its qualified name, else what a file that is no module declares at its
 * top).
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
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(myContext);
    result.addAll(JSClassResolver.getInstance().findElementsByQName(qName, scope));
    if (result.isEmpty()) result.addAll(StubIndex.getElements(JSGlobalSymbolIndex.KEY, qName, myContext.getProject(), scope, JSElement.class));
    return result;
  }
}
