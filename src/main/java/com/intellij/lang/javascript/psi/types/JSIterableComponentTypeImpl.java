package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of the elements a for-of loop takes from a collection of the given type: the element type of an array,
 * the union of a tuple's element types.
 */
public final class JSIterableComponentTypeImpl extends JSWrappedTypeBase implements JSEvaluableType {
  public JSIterableComponentTypeImpl(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSIterableComponentTypeImpl(type, source);
  }

  @Override
  @NotNull
  protected String getTextPrefix() {
    return "IterableComponent<";
  }

  @Override
  @Nullable
  protected JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    // Substituted first, so a generic or deferred collection can turn into an array or a tuple.
    JSType collection = getType().substitute();
    // An array gives its element type, e.g. string[] gives string.
    if (collection instanceof JSArrayType array) return array.getType();
    if (collection instanceof JSTupleType tuple) {
      List<JSType> types = tuple.getTypes();
      // [string, number] gives string | number; an empty tuple has no element type, so the type
      // stays unevaluated.
      return types.isEmpty() ? this : JSCompositeTypeFactory.createUnionType(getSource(), types);
    }
    // Any other collection leaves the type unevaluated.
    return this;
  }
}
