/*
 * Picks, for a module, the first registered customization provider that says it applies, and
 * answers bean, alternative, default-bean and mock questions from it. Every query that takes a
 * module or element goes through getCustomization, so an element outside any module, or a module
 * no provider claims, gets an empty list or false. The project-wide queries skip isApplicable and
 * ask every provider.
 */
package com.intellij.cdi.beans;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the customization provider that applies to a module and answers from it; with none, plain CDI applies.
 */
public final class CdiCustomizationManager {
  private CdiCustomizationManager() {
  }

  /**
   * The first provider in extension order that applies wins; later ones that would also apply are
   * never asked. A null module gives null at once.
   */
  public static @Nullable CdiCustomizationProvider getCustomization(@Nullable Module module) {
    if (module == null) return null;
    for (CdiCustomizationProvider provider : CdiCustomizationProvider.EP_NAME.getExtensionList()) {
      if (provider.isApplicable(module)) return provider;
    }
    return null;
  }

  /**
   * The module is looked up from the element, so an element outside any module falls through to
   * null.
   */
  public static @Nullable CdiCustomizationProvider getCustomization(@NotNull PsiElement element) {
    return getCustomization(ModuleUtilCore.findModuleForPsiElement(element));
  }

  public static @NotNull List<String> getCustomBeanAnnotations(@Nullable Module module) {
    CdiCustomizationProvider customization = getCustomization(module);
    // No provider means an empty list.
    return customization == null ? List.of() : customization.getCustomBeanAnnotations();
  }

  /** The custom bean annotations of every provider: the project-wide view, where no module is at hand. */
  public static @NotNull Set<String> getCustomBeanAnnotations(@NotNull Project project) {
    // Insertion order is kept and repeats merged: providers giving [A, B] and [B, C] yield A, B,
    // C.
    Set<String> result = new LinkedHashSet<>();
    for (CdiCustomizationProvider provider : CdiCustomizationProvider.EP_NAME.getExtensionList()) {
      result.addAll(provider.getCustomBeanAnnotations());
    }
    return result;
  }

  public static @NotNull List<String> getCustomAlternativeAnnotations(@Nullable Module module) {
    CdiCustomizationProvider customization = getCustomization(module);
    return customization == null ? List.of() : customization.getCustomAlternativeAnnotations();
  }

  /** The annotation a provider maps the qualifier to, null when none does. */
  public static @Nullable String getQualifierBeanAnnotation(@NotNull Project project, @NotNull String qualifier) {
    // Providers are asked in extension order, without regard to any module; the first whose map
    // holds the qualifier wins.
    for (CdiCustomizationProvider provider : CdiCustomizationProvider.EP_NAME.getExtensionList()) {
      String annotation = provider.getQualifierBeanAnnotations().get(qualifier);
      if (annotation != null) return annotation;
    }
    return null;
  }

  public static boolean hasDefaultBeanAnnotation(@NotNull PsiModifierListOwner owner) {
    CdiCustomizationProvider customization = getCustomization(owner);
    // Flag 0 asks for no hierarchy, external or inferred annotations. A provider with an empty
    // list of default-bean annotations yields false here.
    return customization != null && AnnotationUtil.isAnnotated(owner, customization.getDefaultBeanAnnotations(), 0);
  }

  public static boolean hasMockAnnotation(@NotNull PsiModifierListOwner owner) {
    CdiCustomizationProvider customization = getCustomization(owner);
    // Same shape as the default-bean check, over the provider's mock annotations.
    return customization != null && AnnotationUtil.isAnnotated(owner, customization.getMockAnnotations(), 0);
  }
}
