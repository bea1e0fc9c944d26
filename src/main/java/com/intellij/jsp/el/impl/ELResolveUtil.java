package com.intellij.jsp.el.impl;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

/**
 * Types that expressions resolve to.
 */
public final class ELResolveUtil {
  private ELResolveUtil() {
  }

  /** The type {@code java.util.Map<keyType, valueType>}, as seen from the given element. */
  public static PsiType createTypedMapType(PsiElement context, String keyType, String valueType) {
    return JavaPsiFacade.getElementFactory(context.getProject())
      .createTypeFromText("java.util.Map<" + keyType + "," + valueType + ">", context);
  }
}
