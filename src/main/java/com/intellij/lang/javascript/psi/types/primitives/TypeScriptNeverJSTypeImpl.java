/*
 * Simple type for never, printed as never in every format. Instances carry only their source, so
 * any two of them are equivalent and share the class hash.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The never type of TypeScript: no value has it, so only never is assignable to it.
 */
public class TypeScriptNeverJSTypeImpl extends JSSimpleTypeBaseImpl {
  /**
   * JSConditionalTypeOperation creates one of these when a guard keeps no union member, passing
   * the source of the type before narrowing.
   */
  public TypeScriptNeverJSTypeImpl(@NotNull JSTypeSource source) {
    super(source);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("never");
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    return getClass().hashCode();
  }
}
