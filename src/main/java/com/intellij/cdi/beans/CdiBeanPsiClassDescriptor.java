package com.intellij.cdi.beans;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

/**
 * A bean declared by a class, such as a built-in bean (BeanManager, InjectionPoint, ...).
 */
public class CdiBeanPsiClassDescriptor extends AbstractCdiBeanDescriptor<PsiClass> {
  /**
   * Equal only to descriptors of exactly this class on the same class.
   */
  public CdiBeanPsiClassDescriptor(@NotNull PsiClass psiClass) {
    super(psiClass);
  }
}
