// Stand-in for the IDE platform's PsiImplUtil: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;

public final class PsiImplUtil {
  public static PsiType buildTypeFromTypeString(String typeName, PsiElement context, com.intellij.psi.PsiFile psiFile) {
    PsiManager manager = psiFile.getManager();
    return JavaPsiFacade.getElementFactory(manager == null ? null : manager.getProject()).createTypeFromText(typeName, context);
  }
}
