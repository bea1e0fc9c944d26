package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

import org.jetbrains.annotations.Nullable;

/**
 * A declaration with type parameters: a generic class, interface, function or type alias.
 */
public interface TypeScriptTypeParameterListOwner extends JSElement {
  TypeScriptTypeParameter[] getTypeParameters();

  @Nullable
  TypeScriptTypeParameterList getTypeParameterList();
}
