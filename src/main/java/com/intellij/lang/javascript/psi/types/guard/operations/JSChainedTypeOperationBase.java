/*
 * Base for steps that run after another one. The previous operation is applied to the incoming
 * type first, and its result is handed to applyForPrevType. Subclasses supply only that second
 * step.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An operation that works on what the previous operation gives.
 */
public abstract class JSChainedTypeOperationBase extends JSTypeOperation {
  @NotNull private final JSTypeOperation myPrev;

  protected JSChainedTypeOperationBase(@NotNull JSTypeOperation prev) {
    myPrev = prev;
  }

  @NotNull
  public JSTypeOperation getPrev() {
    return myPrev;
  }

  @NotNull
  @Override
  protected final JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // Final, so the previous step always runs first, through its cached apply, before
    // applyForPrevType sees anything.
    return applyForPrevType(context, myPrev.apply(context, type));
  }

  @NotNull
  protected abstract JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType prevType);

  @NotNull
  @Override
  protected Set<JSDecoratedType.TypeDecoration> inferTypeDecoratorsImpl(@NotNull JSInferDecoratorsContext context) {
    // Null and undefined facts pass through from the previous step unchanged unless a subclass
    // overrides this.
    return myPrev.inferTypeDecorators(context);
  }
}
