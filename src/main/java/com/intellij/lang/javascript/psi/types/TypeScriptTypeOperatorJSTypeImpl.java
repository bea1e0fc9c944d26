/*
 * Represents a type operator as its keyword text plus one operand type. It prints, serializes,
 * compares, visits and transforms through that operand. Because the operator is plain text, one
 * class covers every keyword. serialize writes the operator before the operand and the stream
 * constructor reads in that order, while the in-memory constructor takes the operand first, so
 * changing either stream order alone breaks reading stored types.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type operator applied to a type: keyof T, unique symbol, readonly T[]. keyof is built as its subclass JSKeyofType.
 */
public class TypeScriptTypeOperatorJSTypeImpl extends JSTypeBaseImpl {
  @NotNull private final JSType myReferencedType;
  @NotNull private final String myOperator;

  public TypeScriptTypeOperatorJSTypeImpl(@NotNull JSType referencedType, @NotNull String operator, @NotNull JSTypeSource source) {
    super(source);
    myReferencedType = referencedType;
    myOperator = operator;
  }

  public TypeScriptTypeOperatorJSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // Follows serialize's order (operator, then operand), not this class's constructor-argument
    // order.
    myOperator = JSTypeSerializer.readString(inputStream);
    myReferencedType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.writeString(myOperator, outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myReferencedType, outputStream);
  }

  @NotNull
  public String getOperator() {
    return myOperator;
  }

  @NotNull
  public JSType getReferencedType() {
    return myReferencedType;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append(myOperator).append(" ");
    // When JSTypeUtils says the operand needs wrapping, it is printed in parentheses as operator
    // (operand). Otherwise the output is operator, one space and the operand, for example keyof T.
    boolean wrap = JSTypeUtils.isNeedWrapTypeForSerialization(myReferencedType);
    if (wrap) builder.append("(");
    myReferencedType.buildTypeText(format, builder);
    if (wrap) builder.append(")");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    TypeScriptTypeOperatorJSTypeImpl other = (TypeScriptTypeOperatorJSTypeImpl)type;
    // The cast assumes the other type has this class. The operator text must match exactly, and
    // the operand is compared with the same context and resolve flag.
    return myOperator.equals(other.myOperator) && myReferencedType.isEquivalentTo(other.myReferencedType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myOperator, myReferencedType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myReferencedType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myReferencedType, childTransform);
    // An unchanged operand returns this with its old source. A changed one builds an instance of
    // this class itself with the same operator, whatever the runtime class of this.
    return newType == myReferencedType ? this : new TypeScriptTypeOperatorJSTypeImpl(newType, myOperator, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // As above, the copy is always of this class itself, keeping operator and operand.
    return new TypeScriptTypeOperatorJSTypeImpl(myReferencedType, myOperator, source);
  }
}
