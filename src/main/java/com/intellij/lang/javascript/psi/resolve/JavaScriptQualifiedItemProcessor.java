package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves names of plain JavaScript code.
 */
public final class JavaScriptQualifiedItemProcessor {
  private JavaScriptQualifiedItemProcessor() {
  }

  /**
   * The global declarations of the qualified name that the place can see.
   */
  public static @NotNull Collection<JSQualifiedNamedElement> resolveGlobalTypeElementsByName(@NotNull String qName, @NotNull PsiElement place) {
    // Searches the place's resolve scope, so the dialect's scope provider decides which files
    // count.
    return JSClassResolver.getInstance().findElementsByQName(qName, JSResolveUtil.getResolveScope(place));
  }
}
