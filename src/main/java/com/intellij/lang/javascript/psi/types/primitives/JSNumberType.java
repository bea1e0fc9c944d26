/*
 * Type of number values: number as primitive text, Number as wrapper text and 0 as default value
 * text. Its assignability check takes every JSNumberType instance directly and hands other types
 * to the inherited rules.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The number primitive; any number type, primitive or wrapper, is accepted.
 */
public class JSNumberType extends JSPrimitiveType {
  public JSNumberType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSNumberType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // instanceof also admits subclasses of JSNumberType, and the primitive flag of neither side is
    // looked at here.
    if (elementType instanceof JSNumberType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "Number";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "number";
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Zero as a plain number literal, without the n suffix that the bigint default uses.
    return "0";
  }
}
