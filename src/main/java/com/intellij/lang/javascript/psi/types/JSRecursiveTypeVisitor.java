package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * Visits a type and, through acceptChildren, the types nested in it. A visitor that overrides visitJSType without
 * calling it stops at the types it is given.
 */
public abstract class JSRecursiveTypeVisitor {
  public void visitJSType(@NotNull JSType type) {
    // Only JSTypeBaseImpl hands out nested types; any other JSType is visited without going
    // deeper.
    if (type instanceof JSTypeBaseImpl base) base.acceptChildren(this);
  }

  public void visitJSDecoratedType(@NotNull JSDecoratedType type) {
    // The specific visits fall back to visitJSType, so a visitor overriding only visitJSType still
    // sees these types.
    visitJSType(type);
  }

  public void visitJSCompositeBaseType(@NotNull JSCompositeTypeBaseImpl type) {
    visitJSType(type);
  }

  public void visitTypeScriptTemplateLiteralType(@NotNull TypeScriptTemplateLiteralJSTypeImpl type) {
    visitJSType(type);
  }
}
