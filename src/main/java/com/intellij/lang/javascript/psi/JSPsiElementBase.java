package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named JavaScript declaration, written or implicit, with the namespace it is declared in.
 */
public interface JSPsiElementBase extends JSElementBase, JSNamedElement {
  /**
   * The namespace the declaration is in; null in the global one.
   */
  @Nullable
  JSQualifiedName getNamespace();

  /**
   * The namespace as a type, with the side (static or instance) the declaration is on.
   */
  @NotNull
  JSNamespace getJSNamespace();

  /**
   * The namespace and the name, joined by a dot.
   */
  @Nullable
  String getQualifiedName();

  /** Whether the declaration is exported from its module (by an export declaration or as the default). */
  default boolean isExported() {
    // Whether the declaration is exported is decided by the ES6 import handler, not by this
    // element.
    return com.intellij.lang.ecmascript6.resolve.ES6ImportHandler.checkExportedOrCalculate(this);
  }
}
