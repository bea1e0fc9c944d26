/*
 * Models a named alias that keeps both its name and the type it expands to. Its text shows only
 * the name, while equivalence and hashing use both name and target. Two aliases with one name but
 * different targets therefore differ. Visitors and hierarchy transforms descend into the target,
 * and a transform that changes neither target nor source returns this same object.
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
 * A type alias by its name, with the type it stands for: type Name = Alias.
 */
public final class JSAliasTypeImpl extends JSTypeBaseImpl {
  @NotNull private final String myName;
  @NotNull private final JSType myAlias;

  public JSAliasTypeImpl(@NotNull JSTypeSource source, @NotNull String name, @NotNull JSType alias) {
    super(source);
    myName = name;
    myAlias = alias;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  /**
   * The type the alias stands for.
   */
  @NotNull
  public JSType getAlias() {
    return myAlias;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Prints the name, not the expanded type: an alias Id for string shows as Id.
    builder.append(myName);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSAliasTypeImpl other = (JSAliasTypeImpl)type;
    // Both the name and the target must match; context and allowResolve pass on to the target
    // comparison.
    return myName.equals(other.myName) && myAlias.isEquivalentTo(other.myAlias, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    // Hashes the same two fields that equivalence compares.
    return Objects.hash(myName, myAlias);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Visits only the target; the name is not a type.
    myAlias.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newAlias = JSTypeUtils.transformTypeHierarchySafe(myAlias, childTransform);
    // Returns this when neither the target object nor the source changed; otherwise it builds a
    // new alias under the same name.
    return newAlias == myAlias && newSource == getSource() ? this : new JSAliasTypeImpl(newSource, myName, newAlias);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSAliasTypeImpl(source, myName, myAlias);
  }
}
