package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;

import org.jetbrains.annotations.Nullable;

/**
 * How declarations are put in the indexes.
 */
public final class JSStubIndexingUtils {
  private JSStubIndexingUtils() {
  }

  /**
   * The namespace a declaration is indexed under: the qualified name of its namespace; null for the global one.
   */
  @Nullable
  public static String getNamespaceForIndexing(@Nullable JSNamespace namespace) {
    // A missing namespace and a namespace without a qualified name both give null, the global
    // namespace.
    JSQualifiedName qualifiedName = namespace == null ? null : namespace.getQualifiedName();
    return qualifiedName == null ? null : qualifiedName.getQualifiedName();
  }
}
