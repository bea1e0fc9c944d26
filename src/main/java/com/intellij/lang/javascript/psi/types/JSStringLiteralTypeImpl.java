/*
 * A string literal type built on JSStringType, with the literal text and a widening flag stored
 * after the superclass state. Equality adds the literal text to the superclass check, and
 * assignability accepts the same literal, or any string when widening is on.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of one string literal; its text is the literal in double quotes. A widening literal stands for string as a whole.
 */
public class JSStringLiteralTypeImpl extends JSStringType implements JSPrimitiveLiteralType<String> {
  @NotNull private final String myLiteral;
  private final boolean myAllowWidening;

  public JSStringLiteralTypeImpl(@NotNull String literal, boolean allowWidening, @NotNull JSTypeSource source) {
    // Every literal type is built in the INSTANCE context.
    super(true, source, JSTypeContext.INSTANCE);
    myLiteral = literal;
    myAllowWidening = allowWidening;
  }

  public JSStringLiteralTypeImpl(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    // The superclass state is read first, then the literal, then the flag, which is the same order
    // serialize writes them.
    super(typeSource, inputStream);
    myLiteral = JSTypeSerializer.readString(inputStream);
    myAllowWidening = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.writeString(myLiteral, outputStream);
    JSTypeSerializer.writeBoolean(myAllowWidening, outputStream);
  }

  @Override
  @NotNull
  public String getLiteral() {
    return myLiteral;
  }

  @Override
  @NotNull
  public String getValueAsString() {
    // Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled.
    // For example, a"b\c becomes a\"b\\c and then "a\"b\\c".
    return "\"" + myLiteral.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  @Override
  public boolean allowWidening() {
    return myAllowWidening;
  }

  @Override
  @NotNull
  public JSPrimitiveType asPrimitiveType() {
    // Gives a fresh plain string type that keeps this type's source.
    return new JSStringType(true, getSource(), JSTypeContext.INSTANCE);
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType jsType, @Nullable ProcessingContext processingContext, boolean allowResolve) {
    // The widening flag is not compared, so a widening "a" and a non-widening "a" are equivalent.
    return super.isEquivalentToWithSameClass(jsType, processingContext, allowResolve) &&
           ((JSStringLiteralTypeImpl)jsType).myLiteral.equals(myLiteral);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // This literal check must come before the JSStringType one, because literals are JSStringTypes
    // too. A non-widening "a" takes "a" but not "b"; a widening one takes both.
    if (elementType instanceof JSStringLiteralTypeImpl other) return other.myLiteral.equals(myLiteral) || myAllowWidening;
    // Plain string, or another string type, is accepted only when widening is allowed.
    if (elementType instanceof JSStringType) return myAllowWidening;
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }
}
