package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

import org.jetbrains.annotations.Nullable;

/**
 * A type parameter of a generic declaration: T extends Constraint = Default.
 */
public interface TypeScriptTypeParameter extends JSElement {
  String getName();

  @Nullable
  TypeScriptType getTypeConstraint();
}
