/*
 * Type of the null value, written as null whatever text format is asked for.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSUtilType;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The null type; it has no state beyond its source, so all instances are equal.
 */
public class JSNullType extends JSSimpleTypeBaseImpl implements JSUtilType {
  public JSNullType(@NotNull JSTypeSource source) {
    super(source);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // The format argument is ignored because null has no other spelling.
    builder.append("null");
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // No field is compared, so two null types with different sources still count as equivalent.
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    // Kept consistent with equivalence: every instance gets the same hash, the class's own, so
    // equivalent instances hash equal.
    return getClass().hashCode();
  }
}
