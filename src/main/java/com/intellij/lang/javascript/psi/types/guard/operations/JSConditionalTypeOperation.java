package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A guard: on the branch where the condition holds (or, for the inverse, where it fails) the type keeps only the
 * union members the condition accepts (or rejects).
 */
public final class JSConditionalTypeOperation extends JSTypeOperation {
  @NotNull private final JSTypeOperation myPrev;
  @NotNull private final Predicate<JSType> myCondition;
  private final boolean myPositive;

  public JSConditionalTypeOperation(@NotNull JSTypeOperation prev, @NotNull Predicate<JSType> condition, boolean positive) {
    myPrev = prev;
    myCondition = condition;
    myPositive = positive;
  }

  /**
   * Whether the operation is the other branch of this guard: the same condition on the same previous step.
   */
  public boolean isInverse(@NotNull JSTypeOperation operation) {
    // The condition is compared by identity. Two predicates built separately are never inverses,
    // even if they test the same thing.
    return operation instanceof JSConditionalTypeOperation other &&
           other.myPrev == myPrev && other.myCondition == myCondition && other.myPositive != myPositive;
  }

  /**
   * Both branches of the guard together: the type before it.
   */
  @NotNull
  public JSTypeOperation mergeCondition() {
    // Between them the two branches hold every member of the previous type, so together they leave
    // it whole.
    return myPrev;
  }

  @NotNull
  @Override
  protected JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    JSType prevType = myPrev.apply(context, type);
    // A type that is not a union is tested as a single member.
    List<JSType> parts = prevType instanceof JSUnionType union ? union.getTypes() : List.of(prevType);
    // The positive branch keeps the members the condition accepts, and the other keeps those it
    // rejects. For string|number with a test for string, positive gives string and negative gives
    // number.
    List<JSType> kept = parts.stream().filter(t -> myCondition.test(t) == myPositive).collect(Collectors.toList());
    // When nothing is kept the branch cannot be reached, so the result is never, with the source
    // of the previous type.
    return kept.isEmpty() ? new TypeScriptNeverJSTypeImpl(prevType.getSource()) : JSCompositeTypeFactory.createUnionType(prevType.getSource(), kept);
  }
}
