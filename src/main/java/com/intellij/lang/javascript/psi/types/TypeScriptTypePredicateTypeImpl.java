/*
 * Models a type predicate as three immutable parts: a parameter name, an optional guard type and
 * an assertion flag. serialize writes the name, the nullable guard and the flag in that order, and
 * the stream constructor reads them back in the same order, so the two must change together. Text,
 * equivalence, visiting and hierarchy copying look at the guard only when it is present. Copying
 * reuses this instance when there is no guard or the guard comes back unchanged.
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
 * The result type of a type guard: "x is T", "asserts x is T" or "asserts x" (no guard type).
 */
public final class TypeScriptTypePredicateTypeImpl extends JSTypeBaseImpl {
  @NotNull private final String myParameterName;
  @Nullable private final JSType myGuardType;
  private final boolean myAssertion;

  public TypeScriptTypePredicateTypeImpl(@NotNull String parameterName, @Nullable JSType guardType, boolean assertion,
                                         @NotNull JSTypeSource source) {
    super(source);
    myParameterName = parameterName;
    myGuardType = guardType;
    myAssertion = assertion;
  }

  /**
   * Reads in exactly the order serialize writes. Reordering either side makes the stream misparse.
   */
  public TypeScriptTypePredicateTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myParameterName = JSTypeSerializer.readString(inputStream);
    myGuardType = JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.read(source, inputStream);
    myAssertion = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.writeString(myParameterName, outputStream);
    JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.write(myGuardType, outputStream);
    JSTypeSerializer.writeBoolean(myAssertion, outputStream);
  }

  @NotNull
  public String getParameterName() {
    return myParameterName;
  }

  @Nullable
  public JSType getGuardType() {
    return myGuardType;
  }

  public boolean isAssertion() {
    return myAssertion;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Example: assertion true, name "x", guard string gives "asserts x is string". Assertion true
    // with no guard gives "asserts x". Assertion false with guard T gives "x is T".
    if (myAssertion) builder.append("asserts ");
    builder.append(myParameterName);
    if (myGuardType != null) {
      builder.append(" is ");
      myGuardType.buildTypeText(format, builder);
    }
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    TypeScriptTypePredicateTypeImpl other = (TypeScriptTypePredicateTypeImpl)type;
    // Parameter names must match as exact strings. A missing guard matches only another missing
    // guard.
    return myAssertion == other.myAssertion && myParameterName.equals(other.myParameterName) &&
           (myGuardType == null ? other.myGuardType == null : myGuardType.isEquivalentTo(other.myGuardType, context, allowResolve));
  }

  @Override
  protected int hashCodeImpl() {
    // Hashes the same three fields that equivalence compares.
    return Objects.hash(myParameterName, myGuardType, myAssertion);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // The guard is the only child type; the parameter name is plain text and is not visited.
    if (myGuardType != null) myGuardType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    // With no guard there is nothing to transform, so this instance is kept along with its old
    // source.
    if (myGuardType == null) return this;
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myGuardType, childTransform);
    // Compares by identity: if the transform returns the very same guard object, this instance is
    // kept. Otherwise a new predicate is built with the new guard and newSource.
    return newType == myGuardType ? this : new TypeScriptTypePredicateTypeImpl(myParameterName, newType, myAssertion, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Same three fields, only the source differs.
    return new TypeScriptTypePredicateTypeImpl(myParameterName, myGuardType, myAssertion, source);
  }
}
