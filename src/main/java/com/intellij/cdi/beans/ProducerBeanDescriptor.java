package com.intellij.cdi.beans;

import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;

/**
 * A bean made by a producer field or method; implicit when the method is a producer only by a scope annotation.
 */
public class ProducerBeanDescriptor extends AbstractCdiBeanDescriptor<PsiMember> {
  private final boolean myImplicit;

  public ProducerBeanDescriptor(@NotNull PsiMember producer, boolean implicit) {
    super(producer);
    myImplicit = implicit;
  }

  public boolean isImplicit() {
    return myImplicit;
  }

  @Override
  public boolean equals(Object o) {
    // super.equals has already matched the exact class, so the cast holds.
    return super.equals(o) && myImplicit == ((ProducerBeanDescriptor)o).myImplicit;
  }

  @Override
  public int hashCode() {
    // Implicit and explicit descriptors on one member hash and compare apart.
    return 31 * super.hashCode() + (myImplicit ? 1 : 0);
  }
}
