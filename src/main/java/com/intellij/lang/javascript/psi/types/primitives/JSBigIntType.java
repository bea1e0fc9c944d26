/*
 * Type of bigint values, with bigint as its primitive text, BigInt as its wrapper class text and
 * 0n as its default value text. Assignability first accepts any JSBigIntType and otherwise falls
 * back to the inherited rules.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The bigint primitive.
 */
public class JSBigIntType extends JSPrimitiveType {
  public JSBigIntType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSBigIntType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Any JSBigIntType instance is accepted here before the superclass is asked, including
    // subclasses and either value of the primitive flag.
    if (elementType instanceof JSBigIntType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "BigInt";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "bigint";
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Written with the n suffix, since a plain 0 is a number literal and not a bigint.
    return "0n";
  }
}
