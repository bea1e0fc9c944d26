package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * One step of flow typing: what a type becomes at a place in the code (after a guard, at a merge of branches, ...).
 * Results are kept per context, so an operation reached on several paths is worked out once.
 */
public abstract class JSTypeOperation {
  @NotNull
  public final JSType apply(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    JSType cached = context.getCached(this, type);
    // Results are never null, so null from the cache means a miss.
    if (cached != null) return cached;
    JSType result = applyWithoutCache(context, type);
    // Stored under this operation and this type instance. An equal but distinct type is worked out
    // again.
    context.putCached(this, type, result);
    return result;
  }

  @NotNull
  protected abstract JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type);

  /**
   * What is known of null and undefined at this step.
   */
  @NotNull
  public final Set<JSDecoratedType.TypeDecoration> inferTypeDecorators(@NotNull JSInferDecoratorsContext context) {
    // Not cached, unlike apply.
    return inferTypeDecoratorsImpl(context);
  }

  @NotNull
  protected Set<JSDecoratedType.TypeDecoration> inferTypeDecoratorsImpl(@NotNull JSInferDecoratorsContext context) {
    // By default a step knows nothing of null or undefined.
    return Collections.emptySet();
  }
}
