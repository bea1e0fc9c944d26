/*
 * Unsigned integer type that prints uint both as primitive and as class, with 0 as its default
 * value text. Any JSUintType is assignable directly; other types are left to the inherited check.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The unsigned int type of the ECMAScript dialects.
 */
public class JSUintType extends JSPrimitiveType {
  public JSUintType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSUintType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // No JSIntType test appears here, so whether an int is assignable to uint is up to the
    // inherited check.
    if (elementType instanceof JSUintType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "uint";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "uint";
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Same text as the number default.
    return "0";
  }
}
