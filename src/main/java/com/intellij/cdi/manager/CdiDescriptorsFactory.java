package com.intellij.cdi.manager;

import com.intellij.cdi.beans.CdiBeanDescriptor;
import com.intellij.cdi.beans.CdiBeanPsiClassDescriptor;
import com.intellij.cdi.beans.ManagedBeanDescriptor;
import com.intellij.cdi.beans.ProducerBeanDescriptor;
import com.intellij.cdi.utils.CdiManagedBeanValidationUtils;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the bean descriptors of classes and producers.
 */
public final class CdiDescriptorsFactory {
  private CdiDescriptorsFactory() {
  }

  /** A managed bean for a class the container can create, else a plain class bean (a built-in one such as BeanManager). */
  public static @NotNull CdiBeanDescriptor<PsiClass> createCdiBeanDescriptor(@NotNull PsiClass psiClass) {
    // Every class gets a descriptor; one failing any managed-bean rule still gets one, just not a
    // managed one.
    return CdiManagedBeanValidationUtils.isManagedBean(psiClass) ? new ManagedBeanDescriptor(psiClass) : new CdiBeanPsiClassDescriptor(psiClass);
  }

  public static @NotNull CdiBeanDescriptor<PsiMember> createProducerCdiBeanDescriptor(@NotNull PsiMember producer) {
    // Same as passing false for implicit.
    return createProducerCdiBeanDescriptor(producer, false);
  }

  public static @NotNull CdiBeanDescriptor<PsiMember> createProducerCdiBeanDescriptor(@NotNull PsiMember producer, boolean implicit) {
    // A new descriptor each call; nothing is cached here.
    return new ProducerBeanDescriptor(producer, implicit);
  }
}
