package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationRecursionGuard;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationResultElement;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.types.JSUnionType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluates a part of a type (what a call of it returns, what indexing it gives) over each type its owner evaluates
 * to: a union part by part, an evaluable owner through the types it evaluates to, any other type directly.
 */
public abstract class JSTypeStructuralPartEvaluator {
  @NotNull
  public JSEvaluationTask evaluate(@NotNull JSType type, @NotNull JSEvaluateContext context) {
    List<JSEvaluationTask> tasks = new ArrayList<>();
    // When processSpecialTypes gives false, only what it added is returned; the union, evaluable
    // and structural steps below are skipped.
    if (!processSpecialTypes(type, context, tasks)) return JSEvaluationTasks.fromList(tasks);

    if (type instanceof JSUnionType union) {
      for (JSType part : union.getTypes()) {
        // Each union part is evaluated on its own, recursively, and the tasks are joined.
        tasks.add(evaluate(part, context));
      }
    }
    else if (type instanceof JSEvaluableOnlyType evaluable) {
      List<JSType> ownerTypes = new ArrayList<>();
      // Only the main types found become owners; additional types are dropped.
      evaluable.evaluate(context).applyWithContext(new JSTypeProcessor() {
        @Override
        public void process(@NotNull JSType found, @NotNull JSEvaluateContext evaluateContext) {
          ownerTypes.add(found);
        }

        @Override
        public void processAdditionalType(@NotNull JSType found, @NotNull JSEvaluateContext evaluateContext) {
        }
      }, context);
      for (JSType ownerType : ownerTypes) {
        // An owner that evaluates back to itself keeps the part unevaluated.
        JSEvaluationTask task = ownerType.equals(type) ? null
                                : JSEvaluationRecursionGuard.compute(ownerType, context, () -> evaluate(ownerType, context));
        tasks.add(task != null ? task : JSEvaluationResultElement.fromType(copyOwnerType(ownerType), context));
      }
    }
    else {
      // Any other type gives its parts by structure; an empty list adds no task.
      for (JSType result : applyToType(type)) {
        tasks.add(JSEvaluationResultElement.fromType(result, context));
      }
    }
    return JSEvaluationTasks.fromList(tasks);
  }

  /**
   * Handles owner types that need more than the structure: adds their results to outTasks and gives false to stop
   * there, or gives true to go on.
   */
  protected boolean processSpecialTypes(@NotNull JSType type, @NotNull JSEvaluateContext context, @NotNull List<JSEvaluationTask> outTasks) {
    return true;
  }

  /**
   * The part of a type known by its structure.
   */
  @NotNull
  protected abstract List<JSType> applyToType(@NotNull JSType type);

  /**
   * The part of the given owner as a type still to be evaluated.
   */
  @NotNull
  protected abstract JSType copyOwnerType(@NotNull JSType baseType);
}
