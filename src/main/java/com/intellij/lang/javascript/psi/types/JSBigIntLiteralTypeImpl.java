/*
 * Represents one bigint literal type, holding the value and whether it widens to bigint. serialize
 * writes the base bigint part, then the value as decimal text, then the widening flag, and the
 * stream constructor reads them back in that order. Equivalence adds equal values to the base
 * check. A non-widening literal accepts only its own value, while a widening one accepts any
 * bigint.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.util.ProcessingContext;

import java.math.BigInteger;
import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of one bigint literal, written with the suffix n (10n).
 */
public final class JSBigIntLiteralTypeImpl extends JSBigIntType implements JSPrimitiveLiteralType<BigInteger>, JSTypeWithWidening {
  @NotNull private final BigInteger myLiteral;
  private final boolean myAllowWidening;

  public JSBigIntLiteralTypeImpl(@NotNull BigInteger literal, boolean allowWidening, @NotNull JSTypeSource source) {
    super(true, source, JSTypeContext.INSTANCE);
    myLiteral = literal;
    myAllowWidening = allowWidening;
  }

  /**
   * With the literal's text in code (10n), which the value already stands for.
   */
  public JSBigIntLiteralTypeImpl(@NotNull BigInteger literal, boolean allowWidening, @NotNull JSTypeSource source,
                                 @org.jetbrains.annotations.Nullable String text) {
    // Text is not stored, so 0x10n and 16n give equal, equivalent types.
    this(literal, allowWidening, source);
  }

  public JSBigIntLiteralTypeImpl(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
    // Must follow serialize's order: value first, then the widening flag.
    myLiteral = readBigInteger(inputStream);
    myAllowWidening = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    // Written as decimal digits through toString, so 10n is stored as 10 and readBigInteger parses
    // it back.
    JSTypeSerializer.writeString(myLiteral.toString(), outputStream);
    JSTypeSerializer.writeBoolean(myAllowWidening, outputStream);
  }

  @Override
  @NotNull
  public BigInteger getLiteral() {
    return myLiteral;
  }

  @Override
  @NotNull
  public String getValueAsString() {
    // Appends the bigint suffix: value 10 gives 10n.
    return myLiteral + "n";
  }

  @NotNull
  private static BigInteger readBigInteger(@NotNull CharacterIterator inputStream) {
    String value = JSTypeSerializer.readString(inputStream);
    try {
      return new BigInteger(value);
    }
    catch (NumberFormatException e) {
      // Text that is not an integer is reported as a deserialization error rather than a
      // NumberFormatException.
      throw new JSTypeSerializer.JSTypeDeserializationException("expected bigint: " + value);
    }
  }

  @Override
  public boolean allowWidening() {
    return myAllowWidening;
  }

  @Override
  @NotNull
  public JSPrimitiveType asPrimitiveType() {
    // Keeps the source but drops the value and the flag.
    return new JSBigIntType(true, getSource(), JSTypeContext.INSTANCE);
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType jsType, @Nullable ProcessingContext processingContext, boolean allowResolve) {
    return super.isEquivalentToWithSameClass(jsType, processingContext, allowResolve) && ((JSBigIntLiteralTypeImpl)jsType).myLiteral.equals(myLiteral);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Non-widening 10n accepts 10n but not 20n; widening 10n accepts both.
    if (elementType instanceof JSBigIntLiteralTypeImpl other) return other.myLiteral.equals(myLiteral) || myAllowWidening;
    // A plain bigint may hold any value, so it fits only a widening literal.
    if (elementType instanceof JSBigIntType) return myAllowWidening;
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public JSType copyWithAllowWidening(boolean allowWidening) {
    // Returns this when the flag already matches, avoiding a copy.
    return allowWidening == myAllowWidening ? this : new JSBigIntLiteralTypeImpl(myLiteral, allowWidening, getSource());
  }
}
