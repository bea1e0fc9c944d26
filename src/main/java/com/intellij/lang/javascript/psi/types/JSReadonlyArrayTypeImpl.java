/*
 * Represents readonly T[] as an array type that renders with a readonly prefix and accepts any
 * array whose element type fits its own.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The array type readonly T[]: it accepts mutable and readonly arrays alike.
 */
public final class JSReadonlyArrayTypeImpl extends JSArrayTypeImpl {
  public JSReadonlyArrayTypeImpl(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  public JSReadonlyArrayTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  @NotNull
  protected JSArrayTypeImpl createArrayType(@NotNull JSType type, @NotNull JSTypeSource source) {
    // Arrays built through this factory from this type stay readonly.
    return new JSReadonlyArrayTypeImpl(type, source);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("readonly ");
    super.buildTypeTextImpl(format, builder);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    if (elementType instanceof JSArrayTypeImpl array) {
      // Any array, readonly or mutable, is accepted when its element type is directly assignable
      // to this one's, so readonly string[] takes string[]; other types follow the array rules.
      return getType().isDirectlyAssignableType(array.getType(), processingContext);
    }
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }
}
