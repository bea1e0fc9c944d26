// Stand-in for the Java inspections plug-in's TypeUtils: only what this project calls.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiType;

public final class TypeUtils {
  private TypeUtils() {
  }

  public static boolean isJavaLangString(PsiType type) {
    return type != null && "java.lang.String".equals(type.getCanonicalText());
  }
}
