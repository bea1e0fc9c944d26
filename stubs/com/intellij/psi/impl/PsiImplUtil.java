// Stand-in for the IDE platform's PsiImplUtil: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;

public final class PsiImplUtil {
  /** Hands the processor the method's parameters; false when it stopped. */
  public static boolean processDeclarationsInMethod(com.intellij.psi.PsiMethod method, com.intellij.psi.scope.PsiScopeProcessor processor,
                                                    com.intellij.psi.ResolveState state, PsiElement lastParent, PsiElement place) {
    // Only parameters here; the platform also offers type parameters.
    for (com.intellij.psi.PsiParameter parameter : method.getParameterList().getParameters()) {
      if (!processor.execute(parameter, state)) return false;
    }
    return true;
  }

  public static com.intellij.psi.search.SearchScope getMemberUseScope(com.intellij.psi.PsiMember member) {
    return member.getResolveScope();
  }

  public static PsiType buildTypeFromTypeString(String typeName, PsiElement context, com.intellij.psi.PsiFile psiFile) {
    PsiManager manager = psiFile.getManager();
    return JavaPsiFacade.getElementFactory(manager == null ? null : manager.getProject()).createTypeFromText(typeName, context);
  }

  /** References to the named packages; no light references are made here, so none. */
  public static com.intellij.psi.PsiJavaCodeReferenceElement[] namesToPackageReferences(com.intellij.psi.PsiManager manager, String[] names) {
    return new com.intellij.psi.PsiJavaCodeReferenceElement[0];
  }
}
