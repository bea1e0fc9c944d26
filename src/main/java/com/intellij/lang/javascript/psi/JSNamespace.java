package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The namespace a declaration is in, as a type: its qualified name (null for the global one) and whether the
 * declaration is on the static side or on instances.
 */
public interface JSNamespace extends JSType {
  /**
   * Null for the global namespace; JSFunction gives null for a name without a dot.
   */
  @Nullable
  JSQualifiedName getQualifiedName();

  @NotNull
  JSContext getJSContext();
}
