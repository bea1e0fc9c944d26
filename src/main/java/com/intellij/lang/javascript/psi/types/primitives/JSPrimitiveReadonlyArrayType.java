/*
 * Named ReadonlyArray type with no element type, printed as ReadonlyArray. Assignability is
 * checked directly against two classes, and the inherited rules cover the rest. It is wider than
 * JSPrimitiveArrayType, which excludes readonly arrays.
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
 * The ReadonlyArray type without element type: it accepts every array and Array.
 */
public class JSPrimitiveReadonlyArrayType extends JSSpecialNamedTypeImpl {
  public JSPrimitiveReadonlyArrayType(@NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(source, staticOrInstance);
  }

  public JSPrimitiveReadonlyArrayType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // There is no readonly exclusion as in JSPrimitiveArrayType: any JSArrayTypeImpl passes, and
    // so does the bare Array type. For example, number[] and Array are both assignable to
    // ReadonlyArray, and element types are not looked at.
    if (elementType instanceof JSArrayTypeImpl || elementType instanceof JSPrimitiveArrayType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("ReadonlyArray");
  }
}
