package com.intellij.lang.javascript.inspections;

import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Where suppression comments for JavaScript and TypeScript go.
 */
public final class JSInspectionSuppressor {
  private JSInspectionSuppressor() {
  }

  /**
   * The kind of element a suppression for the element is put before: the nearest holder above it, or any holder.
   */
  public static @NotNull Class<? extends JSSuppressionHolder> getHolderClass(@NotNull PsiElement element) {
    // The search starts at the element itself, and the runtime class of the holder is returned,
    // not the interface.
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (e instanceof JSSuppressionHolder) return ((JSSuppressionHolder)e).getClass();
    }
    // With no holder above, any kind of holder will do.
    return JSSuppressionHolder.class;
  }
}
