package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Set;

/**
 * A type that declares generic parameters of its own (a generic signature, a conditional type's infer parameters).
 */
public interface JSTypeWithGenericParameters extends JSType {
  /**
   * The parameters this type itself declares, not those of enclosing declarations.
   */
  Set<JSTypeSubstitutor.JSTypeGenericId> getGenericIds();
}
