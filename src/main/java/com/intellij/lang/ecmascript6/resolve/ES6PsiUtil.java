package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for ES6 modules.
 */
public final class ES6PsiUtil {
  private ES6PsiUtil() {
  }

  /**
   * Whether the element is a block of script embedded in a file of another language (a script tag of an HTML file)
   * that is a module of its own: it says what kind of module it is, and that kind is not "none".
   */
  public static boolean isEmbeddedModule(@Nullable PsiElement element) {
    return element != null &&
           !(element instanceof PsiFile) &&
           !(element.getContainingFile() instanceof JSFile) &&
           element instanceof JSModuleStatusOwner owner &&
           owner.getModuleStatus() != JSModuleStatusOwner.ModuleStatus.NONE;
  }
}
