package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type parameter of a generic declaration: T extends Constraint = Default.
 */
public interface TypeScriptTypeParameter extends TypeScriptGenericOrMappedTypeParameter {
  TypeScriptTypeParameter[] EMPTY_ARRAY = new TypeScriptTypeParameter[0];

  String getName();

  /**
   * The default after =, if any.
   */
  @Nullable
  TypeScriptType getDefault();

  /**
   * The id the parameter's uses are bound by: its name within the declaration whose type parameter list holds it.
   */
  @Override
  @NotNull
  default JSTypeSubstitutor.JSTypeGenericId getGenericId() {
    PsiElement list = getParent();
    // The id pairs the name with the declaration that owns the list, so T of class A and T of
    // function f are different ids. Without a list, the owner is null.
    return new TypeScriptTypeParser.TypeParameterGenericId(getName(), list == null ? null : list.getParent());
  }

  @Nullable
  TypeScriptType getTypeConstraint();
}
