package com.intellij.lang.javascript.psi;

/**
 * A JavaScript declaration, written or implicit.
 */
public interface JSElementBase extends JSElement {
  /**
   * The namespace the declaration is in, as a type, with the side (static or instance) it is on.
   */
  @org.jetbrains.annotations.NotNull
  JSNamespace getJSNamespace();

  /** Whether the declaration is the default export of its module: export default function f() {}. */
  default boolean isExportedWithDefault() {
    // Only the direct context counts, so a declaration nested deeper inside an export default is
    // not reported.
    return getContext() instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
  }

  /**
   * Whether a declaration makes a class, an interface or neither.
   */
  enum ClassOrInterface {
    /**
     * NONE is for declarations that make no type.
     */
    NONE, CLASS, INTERFACE
  }
}
