/*
 * Describes one parameter of a JSDoc function type: its optional name, its type and decorator, and
 * flags for the optional, rest, this and new forms.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.ArrayFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a JSDoc function type: Type, name: Type, Type= (optional), ...Type (rest), this: Type, new: Type.
 */
public interface JSDocFunctionTypeParameter extends JSElement, PsiNamedElement {
  @Override
  @org.jetbrains.annotations.Nullable
  String getName();

  JSDocFunctionTypeParameter[] EMPTY_ARRAY = new JSDocFunctionTypeParameter[0];
  /**
   * A count of zero returns the shared empty array, so empty results allocate nothing; any other
   * count gets a new array of that size.
   */
  ArrayFactory<JSDocFunctionTypeParameter> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new JSDocFunctionTypeParameter[count];

  @NotNull
  JSParameterTypeDecorator getTypeDecorator();

  @Nullable
  TypeScriptType getParameterType();

  boolean isOptional();

  boolean isThis();

  boolean isNew();

  boolean isRest();
}
