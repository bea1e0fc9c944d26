package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * Visits a type and, through acceptChildren, the types nested in it.
 */
public interface JSRecursiveTypeVisitor {
  void visitJSType(@NotNull JSType type);

  default void visitJSDecoratedType(@NotNull JSDecoratedType type) {
    visitJSType(type);
  }

  default void visitJSCompositeBaseType(@NotNull JSCompositeTypeBaseImpl type) {
    visitJSType(type);
  }

  default void visitTypeScriptTemplateLiteralType(@NotNull TypeScriptTemplateLiteralJSTypeImpl type) {
    visitJSType(type);
  }
}
