// Stand-in for the IDE platform's PsiTreeUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
      if (aClass.isInstance(parent)) return aClass.cast(parent);
    }
    return null;
  }
}
