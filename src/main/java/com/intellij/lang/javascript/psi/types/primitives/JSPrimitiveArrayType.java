/*
 * Named Array type with no element type, printed as Array. Assignability takes any JSArrayTypeImpl
 * at once unless it is a JSReadonlyArrayTypeImpl. Such an array falls to the inherited check
 * instead, so the mutable form takes readonly arrays only if the superclass does.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSReadonlyArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The Array type without element type: it accepts every mutable array.
 */
public class JSPrimitiveArrayType extends JSSpecialNamedTypeImpl {
  public JSPrimitiveArrayType(@NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(source, staticOrInstance);
  }

  public JSPrimitiveArrayType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // A readonly array that is also a JSArrayTypeImpl is excluded here and left to the inherited
    // check. Element types are not compared, so number[] and string[] both pass.
    if (elementType instanceof JSArrayTypeImpl array && !(array instanceof JSReadonlyArrayTypeImpl)) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("Array");
  }
}
