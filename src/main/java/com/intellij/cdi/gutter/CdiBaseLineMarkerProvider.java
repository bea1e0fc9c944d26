/*
 * Gives gutter markers only to elements in a module and passes that module on to subclasses. This
 * spares each subclass the module lookup and the null check.
 */
package com.intellij.cdi.gutter;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the CDI gutter marks: an element outside any module gets none, the rest are marked with their module.
 */
public abstract class CdiBaseLineMarkerProvider extends RelatedItemLineMarkerProvider {
  @Override
  protected void collectNavigationMarkers(@NotNull PsiElement element, @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    // Null for an element outside any module, such as a library file not attached to one.
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module != null) {
      collectNavigationMarkers(element, module, result);
    }
  }

  /**
   * Called only with a module that is not null.
   */
  protected abstract void collectNavigationMarkers(@NotNull PsiElement psiElement,
                                                   @NotNull Module module,
                                                   @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result);
}
