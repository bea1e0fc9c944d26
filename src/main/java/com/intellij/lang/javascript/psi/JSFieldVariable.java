package com.intellij.lang.javascript.psi;

/**
 * A variable, field or parameter: a name with an optional written type and an optional initializer.
 */
public interface JSFieldVariable extends JSInitializerOwner, JSTypeDeclarationOwner {
  /**
   * Whether uses of the variable are checked against its type: true where the type is written.
   */
  default boolean requiresTypeChecking() {
    // A JSDoc type counts as a written type, just as an annotation does.
    return getTypeElement() != null || com.intellij.lang.javascript.documentation.JSDocumentationUtils.findDocType(this) != null;
  }
}
