/*
 * Type of boolean values: boolean as a primitive, Boolean as its wrapper class and false as the
 * default value text. Any JSBooleanType instance is assignable to it, and other types go to the
 * inherited check.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The boolean primitive; it accepts every boolean type, literal or not.
 */
public class JSBooleanType extends JSPrimitiveType {
  public JSBooleanType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSBooleanType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // The check ignores the primitive flag, so a Boolean wrapper type and a boolean primitive type
    // are accepted alike, as are subclasses of JSBooleanType.
    if (elementType instanceof JSBooleanType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "Boolean";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "boolean";
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    return "false";
  }
}
