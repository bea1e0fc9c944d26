/*
 * Holds a true or false literal type, with a widening flag, on top of the boolean type. serialize
 * writes the base part, then the literal, then the flag, and the stream constructor reads them
 * back in that order. Equivalence also requires the same literal. Assignability and
 * asPrimitiveType follow from the flag and the value.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of the literal true or false. A widening literal stands for boolean as a whole; a non-widening one only
 * for its own value.
 */
public final class JSBooleanLiteralTypeImpl extends JSBooleanType implements JSPrimitiveLiteralType<Boolean> {
  private final boolean myLiteral;
  private final boolean myAllowWidening;

  public JSBooleanLiteralTypeImpl(boolean literal, boolean allowWidening, @NotNull JSTypeSource source) {
    super(true, source, JSTypeContext.INSTANCE);
    myLiteral = literal;
    myAllowWidening = allowWidening;
  }

  public JSBooleanLiteralTypeImpl(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
    myLiteral = JSTypeSerializer.readBoolean(inputStream);
    // Must follow serialize's order: literal first, then the widening flag.
    myAllowWidening = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.writeBoolean(myLiteral, outputStream);
    JSTypeSerializer.writeBoolean(myAllowWidening, outputStream);
  }

  @Override
  @NotNull
  public Boolean getLiteral() {
    return myLiteral;
  }

  @Override
  @NotNull
  public String getValueAsString() {
    return Boolean.toString(myLiteral);
  }

  @Override
  public boolean allowWidening() {
    return myAllowWidening;
  }

  @Override
  @NotNull
  public JSPrimitiveType asPrimitiveType() {
    // Keeps the source but drops the literal and the flag.
    return new JSBooleanType(true, getSource(), JSTypeContext.INSTANCE);
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType jsType, @Nullable ProcessingContext processingContext, boolean allowResolve) {
    // Both the base check and the same literal value are required.
    return super.isEquivalentToWithSameClass(jsType, processingContext, allowResolve) && ((JSBooleanLiteralTypeImpl)jsType).myLiteral == myLiteral;
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Non-widening true rejects false; widening true accepts it.
    if (elementType instanceof JSBooleanLiteralTypeImpl other) return other.myLiteral == myLiteral || myAllowWidening;
    // A plain boolean may be either value, so it fits only a widening literal.
    if (elementType instanceof JSBooleanType) return myAllowWidening;
    // Anything that is not boolean is left to the base check.
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }
}
