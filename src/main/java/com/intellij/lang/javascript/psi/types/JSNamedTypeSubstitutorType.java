/*
 * Represents one named type argument, Name = Type, as an immutable type value. The generic
 * parameter's name is plain text, and only the bound type takes part in type operations. Text,
 * equivalence, hashing, visiting and hierarchy copying all work on the bound type and carry the
 * name along unchanged. So T = string renders as that text, and it matches only another binding of
 * T to an equivalent type.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type argument given by the name of the generic parameter it binds: Name = Type.
 */
public final class JSNamedTypeSubstitutorType extends JSTypeBaseImpl {
  @NotNull private final String myGenericName;
  @NotNull private final JSType myRealType;

  public JSNamedTypeSubstitutorType(@NotNull JSTypeSource source, @NotNull String genericName, @NotNull JSType realType) {
    super(source);
    myGenericName = genericName;
    myRealType = realType;
  }

  /**
   * The name of the generic parameter bound.
   */
  @NotNull
  public String getGenericName() {
    return myGenericName;
  }

  /**
   * The type the parameter is bound to.
   */
  @NotNull
  public JSType getRealType() {
    return myRealType;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Writes the name and separator first, then the bound type in the same format, so binding T to
    // number gives T = number.
    builder.append(myGenericName).append(" = ");
    myRealType.buildTypeText(format, builder);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // The cast assumes an argument of this same class, as the method's contract requires; names
    // must match exactly, while bound types are compared by equivalence under the given context.
    JSNamedTypeSubstitutorType other = (JSNamedTypeSubstitutorType)type;
    return myGenericName.equals(other.myGenericName) && myRealType.isEquivalentTo(other.myRealType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myGenericName, myRealType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Only the bound type is visited; the name is text, not a type.
    myRealType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myRealType, childTransform);
    // Returns this when the transform gives back the identical bound type and the source is the
    // same object, so unchanged hierarchies keep their identity; otherwise a new binding keeps the
    // name.
    return newType == myRealType && newSource == getSource() ? this : new JSNamedTypeSubstitutorType(newSource, myGenericName, newType);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSNamedTypeSubstitutorType(source, myGenericName, myRealType);
  }
}
