package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;

import org.jetbrains.annotations.NotNull;

/**
 * A declared generic parameter: a type parameter, or the key parameter of a mapped type.
 */
public interface TypeScriptGenericOrMappedTypeParameter extends JSElement {
  /**
   * The id its uses are bound by.
   */
  @NotNull
  JSTypeSubstitutor.JSTypeGenericId getGenericId();
}
