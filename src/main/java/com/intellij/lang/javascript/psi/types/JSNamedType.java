package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type known by a name, seen from an instance or a static context.
 */
public interface JSNamedType extends JSType {
  @NotNull
  JSTypeContext getTypeContext();
}
