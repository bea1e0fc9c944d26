/*
 * Holds the one PSI member that declares a bean and answers identity, default-bean and mock
 * questions from it. The default-bean and mock answers come from the customization provider of the
 * member's module, so they are false where no provider applies.
 */
package com.intellij.cdi.beans;

import com.intellij.psi.PsiMember;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A bean declared by an annotated member: its class, or a producer field or method.
 */
public abstract class AbstractCdiBeanDescriptor<T extends PsiMember> implements CdiBeanDescriptor<T> {
  private final T myAnnotatedItem;

  protected AbstractCdiBeanDescriptor(@NotNull T annotatedItem) {
    myAnnotatedItem = annotatedItem;
  }

  public @NotNull T getAnnotatedItem() {
    return myAnnotatedItem;
  }

  @Override
  public @NotNull T getIdentifyingElement() {
    return myAnnotatedItem;
  }

  @Override
  public boolean isDefault() {
    return CdiCustomizationManager.hasDefaultBeanAnnotation(myAnnotatedItem);
  }

  @Override
  public boolean isMock() {
    return CdiCustomizationManager.hasMockAnnotation(myAnnotatedItem);
  }

  /**
   * Equality needs the same concrete class, so a ManagedBeanDescriptor and a
   * CdiBeanPsiClassDescriptor on one class differ.
   */
  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && myAnnotatedItem.equals(((AbstractCdiBeanDescriptor<?>)o).myAnnotatedItem);
  }

  /**
   * The class is hashed too, to match equals.
   */
  @Override
  public int hashCode() {
    return Objects.hash(getClass(), myAnnotatedItem);
  }
}
