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
 * A spread element ...T of an array literal or a call: T is the collection spread, its elements take the place.
 */
public final class JSSpreadTypeImpl extends JSTypeBaseImpl {
  @NotNull private final JSType myType;

  public JSSpreadTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type) {
    super(source);
    myType = type;
  }

  /**
   * The collection spread.
   */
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
    return myType.isEquivalentTo(((JSSpreadTypeImpl)type).myType, context, allowResolve);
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
    return newType == myType && newSource == getSource() ? this : new JSSpreadTypeImpl(newSource, newType);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSSpreadTypeImpl(source, myType);
  }
}
