/*
 * Represents an array type by its element type. It serializes only the element type and reads it
 * back through the same serializer. Its text is the element text plus [], and it compares and
 * hashes by element type. Assignability takes mutable arrays and non-readonly tuples whose
 * elements the element type accepts, and falls back to the base for anything else. Every copy goes
 * through createArrayType, which a subclass can override to keep its own class.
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
 * The array type T[]: it accepts the (mutable) arrays whose elements its element type accepts.
 */
public class JSArrayTypeImpl extends JSTypeBaseImpl implements JSArrayType {
  @NotNull private final JSType myType;

  public JSArrayTypeImpl(@Nullable JSType type, @NotNull JSTypeSource source) {
    super(source);
    // A null element type becomes any in the source's language, so myType is never null.
    myType = type != null ? type : JSAnyType.get(source);
  }

  public JSArrayTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // The element type is read with this array's source, mirroring serialize, which writes only
    // the element.
    myType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.TYPE_SERIALIZER.write(myType, outputStream);
  }

  @Override
  @NotNull
  public JSType getType() {
    return myType;
  }

  @NotNull
  protected JSArrayTypeImpl createArrayType(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSArrayTypeImpl(type, source);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Parentheses go around element types the helper marks, so the [] suffix applies to the whole
    // element.
    boolean wrap = JSTypeUtils.isNeedWrapTypeForSerialization(myType);
    if (wrap) builder.append("(");
    myType.buildTypeText(format, builder);
    if (wrap) builder.append(")");
    builder.append("[]");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myType.isEquivalentTo(((JSArrayTypeImpl)type).myType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    // The class name is in the hash, so a subclass with the same element type hashes differently
    // from this class.
    return Objects.hash(getClass().getName(), myType);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Readonly arrays are excluded here and go to the base check instead.
    if (elementType instanceof JSArrayTypeImpl array && !(array instanceof JSReadonlyArrayTypeImpl)) {
      return myType.isDirectlyAssignableType(array.myType, processingContext);
    }
    // a tuple goes into an array that takes each of its element types
    if (elementType instanceof JSTupleType tuple && !tuple.isReadonly()) {
      // Every tuple element must fit: [string, number] fits number[] only if number accepts
      // string. An empty tuple passes, because allMatch over no elements is true.
      return tuple.getTypes().stream().allMatch(type -> myType.isDirectlyAssignableType(type, processingContext));
    }
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myType, childTransform);
    // Returns this when the transform gave back the same element object.
    return newType == myType ? this : createArrayType(newType, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return createArrayType(myType, source);
  }
}
