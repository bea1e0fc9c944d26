/*
 * Void type with void as both primitive and class text and undefined as its default value text.
 * Assignability first accepts any JSVoidType, then falls back to the inherited rules.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The void type of function results.
 */
public class JSVoidType extends JSPrimitiveType {
  public JSVoidType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSVoidType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Only the class is tested, so the primitive flag of either side does not matter for this
    // shortcut.
    if (elementType instanceof JSVoidType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "void";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "void";
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Written as undefined and not void, since void alone is an operator and not a value; a
    // function that returns nothing yields undefined.
    return "undefined";
  }
}
