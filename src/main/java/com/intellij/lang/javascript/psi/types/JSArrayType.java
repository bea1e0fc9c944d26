package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * An array of elements of one type.
 */
public interface JSArrayType extends JSType {
  @NotNull
  JSType getType();

  /**
   * The same type as the generic Array&lt;T&gt;.
   */
  @NotNull
  default JSGenericTypeImpl asGenericType() {
    JSTypeSource source = getSource();
    return new JSGenericTypeImpl(source, new JSTypeImpl("Array", source, JSTypeContext.INSTANCE, source.isExplicitlyDeclared()), getType());
  }
}
