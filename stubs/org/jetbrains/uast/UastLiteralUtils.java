// Stand-in for UAST's UastLiteralUtils: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiLanguageInjectionHost;

public final class UastLiteralUtils {
  private UastLiteralUtils() {
  }

  public static PsiLanguageInjectionHost getSourceInjectionHost(UElement element) {
    return element != null && element.getSourcePsi() instanceof PsiLanguageInjectionHost host ? host : null;
  }

  /** Whether the element is a string that can host an injected language. */
  public static boolean isInjectionHost(UElement element) {
    return element instanceof org.jetbrains.uast.expressions.UInjectionHost;
  }
}
