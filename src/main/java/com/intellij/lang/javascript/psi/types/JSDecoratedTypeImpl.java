/*
 * Wraps a JavaScript type with JSDoc nullability marks (nullable "?" or not-null "!") while
 * otherwise behaving like the wrapped type. The constructor flattens nested decorations so one
 * wrapper holds the inner type and the merged mark set. Serialization, type text, assignability
 * and equivalence all read the same decoration set. Type transformations such as copying,
 * distribution and substitution rebuild the wrapper around the new inner type and keep its marks.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.ecmascript6.types.JSTypeHashCodeUtil;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDecoratedTypeImpl extends JSTypeBaseImpl implements JSType.CompositeStructure, JSDecoratedType {
  @NotNull private final JSType myType;
  @NotNull private final Set<TypeDecoration> myDecorations;

  /**
   * If the given type is already decorated, its original type is unwrapped and both decoration
   * sets are merged, so decorations never nest; the stored set is read-only.
   */
  public JSDecoratedTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type, @NotNull Set<TypeDecoration> decorations) {
    super(source);
    JSType finalOwner = type;
    Set<TypeDecoration> finalDecorators = decorations;
    if (type instanceof JSDecoratedType) {
      finalOwner = ((JSDecoratedType)type).getOriginalType();
      Set<TypeDecoration> merged = EnumSet.copyOf(((JSDecoratedType)type).getDecorations());
      merged.addAll(decorations);
      finalDecorators = merged;
    }
    myType = finalOwner;
    myDecorations = Collections.unmodifiableSet(finalDecorators);
  }

  /**
   * Reads what serialize writes: the inner type first, then a marker string where "?" and "!" map
   * back to the two JSDoc decorations.
   */
  JSDecoratedTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
    String s = JSTypeSerializer.readString(inputStream);
    EnumSet<TypeDecoration> decorations = EnumSet.noneOf(TypeDecoration.class);
    if (s.contains("?")) {
      decorations.add(TypeDecoration.JSDOC_NULLABLE);
    }
    if (s.contains("!")) {
      decorations.add(TypeDecoration.JSDOC_NOTNULL);
    }
    myDecorations = decorations;
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myType, outputStream);
    String s = "";
    if (myDecorations.contains(TypeDecoration.JSDOC_NULLABLE)) {
      s += "?";
    }
    if (myDecorations.contains(TypeDecoration.JSDOC_NOTNULL)) {
      s += "!";
    }
    JSTypeSerializer.writeString(s, outputStream);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    if (format == TypeTextFormat.CODE && ! isJavaScript()) {
      builder.append(myType.getTypeText(format));
      return;
    }
    if (myDecorations.contains(TypeDecoration.JSDOC_NOTNULL)) {
      builder.append("!");
    }
    if (myDecorations.contains(TypeDecoration.JSDOC_NULLABLE)) {
      builder.append("?");
    }
    final boolean wrapInBrackets = (myDecorations.contains(TypeDecoration.JSDOC_NOTNULL) || myDecorations.contains(TypeDecoration.JSDOC_NULLABLE)) &&
                                   JSTypeUtils.isNeedWrapTypeForSerialization(myType);
    if (wrapInBrackets) {
      builder.append("(");
    }
    myType.buildTypeText(format, builder);
    if (wrapInBrackets) {
      builder.append(")");
    }
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myType, JSTypeHashCodeUtil.getHashCode(myDecorations));
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    if (myDecorations.contains(TypeDecoration.JSDOC_NOTNULL)) {
      if (elementType instanceof JSNullType ||
          elementType instanceof JSDecoratedTypeImpl &&
          ((JSDecoratedTypeImpl)elementType).myDecorations.contains(TypeDecoration.JSDOC_NULLABLE)) {
        return false;
      }
    }
    else if (myDecorations.contains(TypeDecoration.JSDOC_NULLABLE)) {
      if (elementType instanceof JSNullType) {
        return true;
      }
    }
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @NotNull
  @Override
  protected JSTypeCastUtil.AssignableResult isDirectlyAssignableTypeCommon(@NotNull JSType elementType,
                                                                           @NotNull ProcessingContext processingContext) {
    JSTypeCastUtil.AssignableResult assignableResult = super.isDirectlyAssignableTypeCommon(elementType, processingContext);
    if (assignableResult.isStrict()) {
      return assignableResult;
    }

    JSTypeCastUtil.AssignableResult
      result = JSTypeCastUtil.toStrictAssignable(myType.isDirectlyAssignableType(elementType, processingContext));
    return result;
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, ProcessingContext processingContext, boolean allowResolve) {
    JSDecoratedTypeImpl decoratedType = (JSDecoratedTypeImpl) type;
    return myDecorations.equals(decoratedType.getDecorations()) &&
           myType.isEquivalentTo(decoratedType.getType(), processingContext, allowResolve);
  }

  @Override
  @NotNull
  public Set<TypeDecoration> getDecorations() {
    return myDecorations;
  }

  @NotNull
  public JSType getType() {
    return myType;
  }

  @Override
  public void accept(@NotNull JSRecursiveTypeVisitor visitor) {
    visitor.visitJSDecoratedType(this);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myType.accept(visitor);
  }

  @NotNull
  @Override
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType oldType = getType();
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(oldType, childTransform);
    if (oldType == newType) {
      return this;
    }

    return new JSDecoratedTypeImpl(newSource, newType, getDecorations());
  }

  @NotNull
  @Override
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSDecoratedTypeImpl(source, getType(), getDecorations());
  }

  @NotNull
  @Override
  public JSType getOriginalType() {
    return myType;
  }

  @NotNull
  @Override
  public JSType distributeType() {
    if (myType instanceof JSDistributedType) {
      JSType distributeType = ((JSDistributedType)myType).distributeType();
      return distributeType == this ? this : new JSDecoratedTypeImpl(getSource(), distributeType, getDecorations());
    }
    return this;
  }

  @Nullable
  @Override
  public JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    JSType original = getOriginalType();
    JSType expanded = original.substitute(context);
    if (expanded == null) return null;

    if (expanded != original) {
      return new JSDecoratedTypeImpl(getSource(), expanded, myDecorations);
    }

    return this;
  }

  @NotNull
  @Override
  protected JSRecordType asRecordTypeNoCache() {
    return getOriginalType().asRecordType();
  }

  @Override
  public boolean hasDecorator(@NotNull TypeDecoration decoration) {
    return myDecorations.contains(decoration);
  }
}
