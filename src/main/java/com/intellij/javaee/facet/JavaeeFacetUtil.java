package com.intellij.javaee.facet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the Java EE facet an element belongs to.
 */
public final class JavaeeFacetUtil {
  /**
   * The class holds no state, so one instance serves every caller.
   */
  private static final JavaeeFacetUtil INSTANCE = new JavaeeFacetUtil();

  public static JavaeeFacetUtil getInstance() {
    return INSTANCE;
  }

  /** The facet of the given type in the element's module, or null outside a module or without one. */
  @Nullable
  public <F extends JavaeeFacet> F getJavaeeFacet(PsiElement element, FacetTypeId<F> typeId) {
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    // An element that belongs to no module gives null without asking a facet manager.
    return module == null ? null : FacetManager.getInstance(module).getFacetByType(typeId);
  }
}
