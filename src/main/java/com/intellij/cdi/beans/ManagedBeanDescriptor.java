package com.intellij.cdi.beans;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

/**
 * A managed bean: a class the container creates itself.
 */
public class ManagedBeanDescriptor extends CdiBeanPsiClassDescriptor {
  /**
   * Not equal to a CdiBeanPsiClassDescriptor on the same class, because equals compares classes.
   */
  public ManagedBeanDescriptor(@NotNull PsiClass psiClass) {
    super(psiClass);
  }
}
