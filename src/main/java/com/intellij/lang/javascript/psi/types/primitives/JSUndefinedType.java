/*
 * Represents the undefined type, which sits outside the primitive hierarchy. It always prints
 * "undefined" and holds no state beyond its source, so any two instances are equivalent and hash
 * by class alone. It has no child types, copies carry only the new source, and its record shape is
 * empty.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSUtilType;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSUndefinedType extends JSSimpleTypeBaseImpl implements JSUtilType {

  public JSUndefinedType(@NotNull JSTypeSource source) {
    super(source);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("undefined");
  }

  @Override
  protected int hashCodeImpl() {
    // Hashes by class only, which matches isEquivalentToWithSameClass returning true for every
    // instance.
    return getClass().hashCode();
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType,
                                                 @NotNull ProcessingContext processingContext) {
    // in JavaScript, special named types are not assignable to undefined
    if (isJavaScript() && elementType instanceof JSSpecialNamedTypeImpl) {
      return false;
    }

    // Outside JavaScript, special named types reach the superclass check like any other type.
    if (super.isDirectlyAssignableTypeImpl(elementType, processingContext)) return true;
    return false;
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return true;
  }

  @NotNull
  @Override
  protected JSUndefinedType copyWithNewSource(@NotNull JSTypeSource source) {
    // The source is the only state, so a new instance with that source is a full copy.
    return new JSUndefinedType(source);
  }

  /**
   * Left empty because undefined has no child types for a visitor to descend into.
   */
  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
  }

  @NotNull
  @Override
  protected JSRecordType asRecordTypeNoCache() {
    // Undefined has no members, so its record type is empty.
    return emptyRecordType();
  }
}
