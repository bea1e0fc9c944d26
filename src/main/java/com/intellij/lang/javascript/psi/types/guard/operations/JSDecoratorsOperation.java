package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An operation that leaves the type as the previous one gives it and records what is known of null and undefined
 * at this place.
 */
public final class JSDecoratorsOperation extends JSTypeOperation {
  @NotNull private final JSTypeOperation myPrev;
  @NotNull private final Set<JSDecoratedType.TypeDecoration> myDecorators;

  /**
   * No decorators: the previous operation itself.
   */
  @NotNull
  public static JSTypeOperation create(@NotNull JSTypeOperation prev, @NotNull Set<JSDecoratedType.TypeDecoration> decorators) {
    // An empty set adds nothing, so no wrapper is made and the chain stays one step shorter.
    return decorators.isEmpty() ? prev : new JSDecoratorsOperation(prev, decorators);
  }

  private JSDecoratorsOperation(@NotNull JSTypeOperation prev, @NotNull Set<JSDecoratedType.TypeDecoration> decorators) {
    myPrev = prev;
    // The set is stored as given, so changing it afterwards changes what this step reports.
    myDecorators = decorators;
  }

  @NotNull
  public JSTypeOperation getPrev() {
    return myPrev;
  }

  @NotNull
  public Set<JSDecoratedType.TypeDecoration> getDecorators() {
    return myDecorators;
  }

  @NotNull
  @Override
  protected JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // The type passes through untouched; this step only adds decorators.
    return myPrev.apply(context, type);
  }

  @NotNull
  @Override
  protected Set<JSDecoratedType.TypeDecoration> inferTypeDecoratorsImpl(@NotNull JSInferDecoratorsContext context) {
    // Only this step's own set is reported; the previous step's decorators are not merged in.
    return myDecorators;
  }
}
