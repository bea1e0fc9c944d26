package com.intellij.lang.javascript.frameworks.gcl;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.psi.PsiPolyVariantReference;

import org.jetbrains.annotations.NotNull;

/**
 * The reference of a Closure Library goog.require("a.b") argument to the module that provides a.b.
 */
public interface JSGclModuleReference extends PsiPolyVariantReference {
  /**
   * The required name: a.b.
   */
  @NotNull
  JSQualifiedName getQualifiedName();
}
