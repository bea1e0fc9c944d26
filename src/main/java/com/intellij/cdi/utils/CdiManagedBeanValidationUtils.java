package com.intellij.cdi.utils;

import com.intellij.cdi.beans.CdiCustomizationManager;
import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.javaee.ejb.model.EjbAnnotationConstants;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;

import org.jetbrains.annotations.NotNull;

/**
 * The rules of what class the container manages as a bean: a top-level or static nested class that is concrete (or
 * a decorator, or carries a framework's bean annotation), is no EJB, and has a constructor it can call.
 */
public final class CdiManagedBeanValidationUtils {
  private CdiManagedBeanValidationUtils() {
  }

  public static boolean isManagedBean(@NotNull PsiClass psiClass) {
    // All four rules must hold; a non-static inner class fails before anything else is checked.
    return !isNonStaticInner(psiClass) &&
           (isConcreteClass(psiClass) || isDecoratorClass(psiClass) || isAnnotatedAsCustomBean(psiClass)) &&
           !isEjbBean(psiClass) &&
           hasAppropriateConstructor(psiClass);
  }

  /** A class that is not an interface, annotation type, enum or abstract class. */
  public static boolean isConcreteClass(@NotNull PsiClass psiClass) {
    return !psiClass.isInterface() && !psiClass.isAnnotationType() && !psiClass.isEnum() &&
           !psiClass.hasModifierProperty(PsiModifier.ABSTRACT);
  }

  public static boolean isDecoratorClass(@NotNull PsiClass psiClass) {
    return CdiAnnoConstants.DECORATOR_ANNOTATION.isAnnotated(psiClass, 0);
  }

  /** Whether the class carries a bean annotation of the framework customizing CDI in its module. */
  public static boolean isAnnotatedAsCustomBean(@NotNull PsiClass psiClass) {
    // Flags 0: only annotations written on the class itself count, none inherited.
    return AnnotationUtil.isAnnotated(psiClass, CdiCustomizationManager.getCustomBeanAnnotations(ModuleUtilCore.findModuleForPsiElement(psiClass)), 0);
  }

  /** No constructor declared, one without parameters, or one with the inject annotation. */
  public static boolean hasAppropriateConstructor(@NotNull PsiClass psiClass) {
    PsiMethod[] constructors = psiClass.getConstructors();
    // With no declared constructor the class gets the implicit no-argument one.
    if (constructors.length == 0) return true;
    for (PsiMethod constructor : constructors) {
      // One such constructor is enough; others with parameters and no inject annotation don't
      // disqualify the class.
      if (constructor.getParameterList().getParametersCount() == 0 || CdiAnnoConstants.INJECT_ANNOTATION.isAnnotated(constructor, 0)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isNonStaticInner(@NotNull PsiClass psiClass) {
    return psiClass.getContainingClass() != null && !psiClass.hasModifierProperty(PsiModifier.STATIC);
  }

  /** A generic class, which is a bean only with the dependent scope. */
  public static boolean isParameterizedType(@NotNull PsiClass psiClass) {
    // Counts the class's own type parameters only; a class nested in a generic class may have
    // none.
    return psiClass.getTypeParameters().length > 0;
  }

  public static boolean isEjbBean(@NotNull PsiClass psiClass) {
    // Any one of the four EJB annotations is enough, checked on the class itself only.
    return EjbAnnotationConstants.STATELESS_ANNO.isAnnotated(psiClass, 0) || EjbAnnotationConstants.STATEFUL_ANNO.isAnnotated(psiClass, 0) ||
           EjbAnnotationConstants.SINGLETON_ANNO.isAnnotated(psiClass, 0) || EjbAnnotationConstants.MESSAGE_DRIVEN_ANNO.isAnnotated(psiClass, 0);
  }

  public static boolean isJpaEntity(@NotNull PsiClass psiClass) {
    return JavaeePersistenceConstants.ENTITY_ANNO.isAnnotated(psiClass, 0);
  }
}
