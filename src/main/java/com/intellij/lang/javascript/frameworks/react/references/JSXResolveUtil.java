package com.intellij.lang.javascript.frameworks.react.references;

import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolve helpers of JSX tags.
 */
public final class JSXResolveUtil {
  private JSXResolveUtil() {
  }

  /** The reference of the tag's name (the component it names); null when the tag has none. */
  @Nullable
  public static PsiPolyVariantReference getTopLevelReference(@NotNull JSXmlLiteralExpression tag) {
    // Only the first poly-variant reference counts; references of other kinds are skipped.
    for (PsiReference reference : tag.getReferences()) {
      if (reference instanceof PsiPolyVariantReference) return (PsiPolyVariantReference)reference;
    }
    return null;
  }
}
