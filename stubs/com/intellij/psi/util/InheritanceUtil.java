// Stand-in for the IDE platform's InheritanceUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiType;

public final class InheritanceUtil {
  private InheritanceUtil() {
  }

  /** The stand-in knows no class hierarchy: true when the type, without its type arguments, is the named class. */
  public static boolean isInheritor(PsiType type, String baseClassName) {
    if (type == null) return false;
    String text = type.getCanonicalText();
    int open = text.indexOf('<');
    return (open < 0 ? text : text.substring(0, open)).equals(baseClassName);
  }
}
