package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An implicit element that stands for an element written in code (a member copied into another declaration).
 */
public interface TypeScriptProxyImplicitElement extends JSImplicitElement {
  /**
   * The written element it stands for.
   */
  @Nullable
  PsiElement getExplicitElement();
}
