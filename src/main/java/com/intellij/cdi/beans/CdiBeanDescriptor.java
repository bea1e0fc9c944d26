package com.intellij.cdi.beans;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A bean an injection point can resolve to: a managed bean class, a producer field or method, a bean added by a
 * portable extension, or a built-in bean.
 */
public interface CdiBeanDescriptor<T extends PsiElement> {
  /** The element that declares the bean and that navigation goes to. */
  @NotNull T getIdentifyingElement();

  /** A default bean, which gives way to any other bean of its type. */
  default boolean isDefault() {
    // Never default unless overridden; CdiExtensionBeanDescriptor keeps this.
    return false;
  }

  /** A mock bean, which is left out when other beans of its type are there. */
  default boolean isMock() {
    // Never a mock unless overridden; CdiExtensionBeanDescriptor keeps this.
    return false;
  }
}
