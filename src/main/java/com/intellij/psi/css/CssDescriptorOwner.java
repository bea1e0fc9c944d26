package com.intellij.psi.css;

/**
 * An element whose meaning the CSS descriptors give: a declaration (its property) or a function.
 */
public interface CssDescriptorOwner extends CssElement {
  /** The scheme's descriptors of the element; empty when none is known. */
  @org.jetbrains.annotations.NotNull
  default java.util.Collection<? extends com.intellij.psi.css.descriptor.CssElementDescriptor> getDescriptors() {
    return java.util.Collections.emptyList();
  }

  /** The descriptors of the element as seen from the context. */
  @org.jetbrains.annotations.NotNull
  default java.util.Collection<? extends com.intellij.psi.css.descriptor.CssElementDescriptor> getDescriptors(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement context) {
    // By default the context is ignored and the context-free descriptors are returned; overriders
    // use it to narrow the answer.
    return getDescriptors();
  }
}
