/*
 * Models an element access type as a required qualifier type and an optional index type. serialize
 * writes the qualifier with the non-null serializer, then the index with the nullable one, and the
 * stream constructor reads them in that order. Text, equivalence, hashing, visiting and copying
 * all handle a missing index. The static helper picks the member type from a record type's string
 * or numeric index signature, based on the kind of the index type.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of an element access qualifier[index]: the qualifier's member picked by the index type (none while the
 * index is being typed).
 */
public final class JSApplyIndexedAccessType extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull private final JSType myQualifierType;
  @Nullable private final JSType myIndexType;

  public JSApplyIndexedAccessType(@NotNull JSType qualifierType, @Nullable JSType indexType, @NotNull JSTypeSource source) {
    super(source);
    myQualifierType = qualifierType;
    myIndexType = indexType;
  }

  public JSApplyIndexedAccessType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myQualifierType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
    myIndexType = JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.TYPE_SERIALIZER.write(myQualifierType, outputStream);
    JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.write(myIndexType, outputStream);
  }

  /**
   * The member type an index signature gives for an index of the type: a number index takes the numeric signature,
   * else the string one; a string index, or one of unknown type, takes the string one, else the numeric one. Null
   * when no signature fits.
   */
  @org.jetbrains.annotations.Nullable
  public static JSType getComponentTypeFromIndexSignature(@NotNull com.intellij.lang.javascript.psi.JSRecordType recordType,
                                                          @org.jetbrains.annotations.Nullable JSType indexType) {
    // Both signatures are looked up first, so each branch below can fall back to the other kind.
    com.intellij.lang.javascript.psi.JSRecordType.IndexSignature string = recordType.findIndexer(com.intellij.lang.javascript.psi.JSRecordType.IndexSignatureKind.STRING);
    com.intellij.lang.javascript.psi.JSRecordType.IndexSignature numeric = recordType.findIndexer(com.intellij.lang.javascript.psi.JSRecordType.IndexSignatureKind.NUMERIC);
    com.intellij.lang.javascript.psi.JSRecordType.IndexSignature chosen;
    // Example: index number on a record with only a string signature of boolean gives boolean
    // through the fallback. With both signatures present, the numeric one wins.
    if (indexType instanceof com.intellij.lang.javascript.psi.types.primitives.JSNumberType) {
      chosen = numeric != null ? numeric : string;
    }
    else if (indexType == null || indexType instanceof com.intellij.lang.javascript.psi.types.primitives.JSStringType) {
      chosen = string != null ? string : numeric;
    }
    else {
      // Any index type that is neither a number type nor a string type gets no signature, even
      // when the record has one.
      chosen = null;
    }
    // Null when neither signature exists or no branch chose one.
    return chosen == null ? null : chosen.getMemberType();
  }

  @NotNull
  public JSType getQualifierType() {
    return myQualifierType;
  }

  @Nullable
  public JSType getIndexType() {
    return myIndexType;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Example: qualifier Foo with index string gives "Foo[string]"; with no index the brackets
    // stay empty: "Foo[]".
    myQualifierType.buildTypeText(format, builder);
    builder.append("[");
    if (myIndexType != null) myIndexType.buildTypeText(format, builder);
    builder.append("]");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSApplyIndexedAccessType other = (JSApplyIndexedAccessType)type;
    // The other side's index is null-checked before isEquivalentTo is called on it. A missing
    // index matches only another missing index.
    return myQualifierType.isEquivalentTo(other.myQualifierType, context, allowResolve) &&
           (myIndexType == null ? other.myIndexType == null
                                : other.myIndexType != null && myIndexType.isEquivalentTo(other.myIndexType, context, allowResolve));
  }

  @Override
  protected int hashCodeImpl() {
    // The class name keeps this hash apart from other types built from the same two parts.
    return Objects.hash(getClass().getName(), myQualifierType, myIndexType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // The qualifier is visited before the index; a missing index is skipped.
    myQualifierType.accept(visitor);
    if (myIndexType != null) myIndexType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    // Both parts are transformed separately, so either may change alone.
    JSType qualifierType = JSTypeUtils.transformTypeHierarchySafe(myQualifierType, childTransform);
    JSType indexType = JSTypeUtils.transformTypeHierarchySafe(myIndexType, childTransform);
    // Identity checks: if neither part changed, this instance and its source are kept. Otherwise a
    // new instance is built with newSource.
    return qualifierType == myQualifierType && indexType == myIndexType
           ? this
           : new JSApplyIndexedAccessType(qualifierType, indexType, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Same qualifier and index; only the source is replaced.
    return new JSApplyIndexedAccessType(myQualifierType, myIndexType, source);
  }
}
