/*
 * Integer type whose class text and primitive text are both int, so the wrapper and primitive
 * forms print the same. Assignability accepts any JSIntType at once and defers the rest to the
 * superclass. It defines no default value text of its own, so the inherited one applies.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The int type of the ECMAScript dialects; its text is int whatever the format.
 */
public class JSIntType extends JSPrimitiveType {
  public JSIntType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSIntType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Short-circuit order: an int type returns true without running the inherited check, which
    // then sees only other types.
    return elementType instanceof JSIntType || super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "int";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "int";
  }
}
