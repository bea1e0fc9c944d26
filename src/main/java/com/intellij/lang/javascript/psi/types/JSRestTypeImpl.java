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
 * A rest element ...T: T is the collection (an array, a tuple or a generic bound to one) the rest takes.
 */
public final class JSRestTypeImpl extends JSTypeBaseImpl implements JSRestType {
  @NotNull private final JSType myType;

  public JSRestTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type) {
    super(source);
    myType = type;
  }

  /**
   * The written collection type.
   */
  @NotNull
  public JSType getIterableType() {
    return myType;
  }

  @Override
  @NotNull
  public JSType getInnerType() {
    return myType;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("...");
    myType.buildTypeText(format, builder);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myType.isEquivalentTo(((JSRestTypeImpl)type).myType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(getClass().getName(), myType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myType, childTransform);
    return newType == myType && newSource == getSource() ? this : new JSRestTypeImpl(newSource, newType);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSRestTypeImpl(source, myType);
  }
}
