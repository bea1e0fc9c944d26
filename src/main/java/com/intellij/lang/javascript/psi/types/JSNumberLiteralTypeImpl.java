/*
 * Types a single number literal as a number type that remembers its value and whether it may widen
 * to plain number. The value drives its text, its equivalence and which literals may be assigned
 * to it, while the widening flag loosens assignment to any number. Both are written after the base
 * number data when serialized and read back in that order by the stream constructor.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.util.ProcessingContext;

import java.math.BigDecimal;
import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of one number literal; its text is the number as JavaScript prints it (1, 0.5, NaN).
 */
public final class JSNumberLiteralTypeImpl extends JSNumberType implements JSPrimitiveLiteralType<Double>, JSTypeWithWidening {
  @NotNull private final Double myLiteral;
  private final boolean myAllowWidening;

  public JSNumberLiteralTypeImpl(@NotNull Double literal, boolean allowWidening, @NotNull JSTypeSource source) {
    super(true, source, JSTypeContext.INSTANCE);
    myLiteral = literal;
    myAllowWidening = allowWidening;
  }

  /**
   * With the literal's text in code (1.0, 0x10), which the value already stands for.
   */
  public JSNumberLiteralTypeImpl(double literal, boolean allowWidening, @NotNull JSTypeSource source, @Nullable String text) {
    this(Double.valueOf(literal), allowWidening, source);
  }

  public JSNumberLiteralTypeImpl(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
    // Reads in the order serialize writes: base data, then the value as text, then the widening
    // flag.
    myLiteral = readDouble(inputStream);
    myAllowWidening = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    // Double.toString text parses back with Double.valueOf, NaN and Infinity included, so the
    // value survives a round trip.
    JSTypeSerializer.writeString(Double.toString(myLiteral), outputStream);
    JSTypeSerializer.writeBoolean(myAllowWidening, outputStream);
  }

  @Override
  @NotNull
  public Double getLiteral() {
    return myLiteral;
  }

  @Override
  @NotNull
  public String getValueAsString() {
    double value = myLiteral;
    if (Double.isNaN(value)) return "NaN";
    if (Double.isInfinite(value)) return value > 0 ? "Infinity" : "-Infinity";
    // Zero is caught first so 0.0 and -0.0 both print 0; other finite values drop trailing zeros
    // and never use an exponent, so 1.0 gives 1, 0.5 gives 0.5 and 1e21 gives
    // 1000000000000000000000.
    return value == 0 ? "0" : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
  }

  @NotNull
  private static Double readDouble(@NotNull CharacterIterator inputStream) {
    String value = JSTypeSerializer.readString(inputStream);
    try {
      return Double.valueOf(value);
    }
    catch (NumberFormatException e) {
      // Text that does not parse as a number fails the whole deserialization, with that text in
      // the message.
      throw new JSTypeSerializer.JSTypeDeserializationException("expected number: " + value);
    }
  }

  @Override
  public boolean allowWidening() {
    return myAllowWidening;
  }

  @Override
  @NotNull
  public JSPrimitiveType asPrimitiveType() {
    // Drops the literal and the widening flag but keeps the source: the literal 5 becomes plain
    // number.
    return new JSNumberType(true, getSource(), JSTypeContext.INSTANCE);
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType jsType, @Nullable ProcessingContext processingContext, boolean allowResolve) {
    // Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
    return super.isEquivalentToWithSameClass(jsType, processingContext, allowResolve) && ((JSNumberLiteralTypeImpl)jsType).myLiteral.equals(myLiteral);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Without widening only the same literal is accepted: type 1 takes 1 but neither 2 nor number;
    // with widening it takes both. Other types go to the number type's rules.
    if (elementType instanceof JSNumberLiteralTypeImpl other) return other.myLiteral.equals(myLiteral) || myAllowWidening;
    if (elementType instanceof JSNumberType) return myAllowWidening;
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public JSType copyWithAllowWidening(boolean allowWidening) {
    // Returns this when the flag already matches, so no copy is made.
    return allowWidening == myAllowWidening ? this : new JSNumberLiteralTypeImpl(myLiteral, allowWidening, getSource());
  }
}
