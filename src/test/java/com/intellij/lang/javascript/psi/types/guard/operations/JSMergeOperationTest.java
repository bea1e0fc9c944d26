/*
 * Tests JSMergeOperation.create, which joins the type-flow operations of branches meeting at one
 * point. The complementary then and else branches of one guard collapse back to their shared
 * start. Otherwise a merge is built whose result is the union of the branch results, and evolving
 * arrays join into one. Inferred null and undefined decorators keep what both sides share, or turn
 * into "possibly" decorators when they come from disjoint branches. START returns its input
 * unchanged and stands for the declared type.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSDecoratedType.TypeDecoration;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

class JSMergeOperationTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);
  private static final JSType STRING = new JSStringType(true, TS, JSTypeContext.INSTANCE);
  private static final JSType NUMBER = new JSNumberType(true, TS, JSTypeContext.INSTANCE);

  /** The start of a flow: the declared type. */
  private static final JSTypeOperation START = new JSTypeOperation() {
    @Override
    protected JSType applyWithoutCache(JSApplyTypeOperationContext context, JSType type) {
      return type;
    }
  };

  private static JSApplyTypeOperationContext context() {
    return new JSApplyTypeOperationContext(null, true);
  }

  @Test
  void bothBranchesOfAGuardGiveTheTypeBeforeIt() {
    Predicate<JSType> isString = t -> t instanceof JSStringType;
    // The same predicate and start with opposite flags: the then branch keeps the matching types,
    // and the else branch keeps the rest.
    JSTypeOperation thenBranch = new JSConditionalTypeOperation(START, isString, true);
    JSTypeOperation elseBranch = new JSConditionalTypeOperation(START, isString, false);
    JSType declared = JSCompositeTypeFactory.createUnionType(TS, STRING, NUMBER);
    assertEquals(STRING, thenBranch.apply(context(), declared));
    assertEquals(NUMBER, elseBranch.apply(context(), declared));
    // The two complementary branches cancel, so create returns START itself.
    assertSame(START, JSMergeOperation.create(List.of(thenBranch, elseBranch), null));
  }

  @Test
  void branchesOfDifferentGuardsAreJoined() {
    JSTypeOperation strings = new JSConditionalTypeOperation(START, t -> t instanceof JSStringType, true);
    JSTypeOperation numbers = new JSConditionalTypeOperation(START, t -> t instanceof JSNumberType, true);
    // Different guards do not cancel, so a real merge is built.
    JSTypeOperation merge = JSMergeOperation.create(List.of(strings, numbers), null);
    assertInstanceOf(JSMergeOperation.class, merge);
    // The merge applies each branch to string | number and joins the results: string from one,
    // number from the other.
    assertEquals("string | number", merge.apply(context(), JSCompositeTypeFactory.createUnionType(TS, STRING, NUMBER)).getTypeText());
    // With no branches, create returns the operation it was given as the fallback.
    assertSame(START, JSMergeOperation.create(List.of(), START));
  }

  @Test
  void evolvingArraysOfTheBranchesBecomeOne() {
    // One context is shared, because evolving arrays are made by a context and recognized by it;
    // the merge must be applied with it too.
    JSApplyTypeOperationContext context = context();
    JSType strings = context.getEvolvingArrayType(STRING);
    JSType numbers = context.getEvolvingArrayType(NUMBER);
    JSTypeOperation left = new JSTypeOperation() {
      @Override
      protected JSType applyWithoutCache(JSApplyTypeOperationContext c, JSType type) {
        return strings;
      }
    };
    JSTypeOperation right = new JSTypeOperation() {
      @Override
      protected JSType applyWithoutCache(JSApplyTypeOperationContext c, JSType type) {
        return numbers;
      }
    };
    // Two evolving arrays merge into one evolving array whose element type is the union of both.
    JSType merged = JSMergeOperation.create(List.of(left, right), null).apply(context, STRING);
    assertTrue(context.isEvolvingArrayType(merged));
    assertEquals("string | number", ((JSArrayType)merged).getType().getTypeText());
  }

  @Test
  void decoratorsOfOneStepKeepWhatBothSidesShare() {
    JSTypeOperation left = JSDecoratorsOperation.create(START, EnumSet.of(TypeDecoration.INFERRED_NULL, TypeDecoration.INFERRED_UNDEFINED));
    JSTypeOperation right = JSDecoratorsOperation.create(START, EnumSet.of(TypeDecoration.INFERRED_NULL));
    JSTypeOperation merged = JSMergeOperation.create(List.of(left, right), null);
    // Both decorator steps sit on START, so the merge keeps their intersection: INFERRED_NULL.
    assertEquals(Set.of(TypeDecoration.INFERRED_NULL), merged.inferTypeDecorators(new JSInferDecoratorsContext()));
    // Null on one side and undefined on the other share nothing, so the merge collapses to START
    // itself.
    assertSame(START, JSMergeOperation.create(List.of(right, JSDecoratorsOperation.create(START, EnumSet.of(TypeDecoration.INFERRED_UNDEFINED))), null));
  }

  @Test
  void decoratorsOfDisjointBranchesBecomePossible() {
    // A guard that accepts every type; it changes nothing but is a separate step from START.
    JSTypeOperation other = new JSConditionalTypeOperation(START, t -> true, true);
    JSTypeOperation nullBranch = JSDecoratorsOperation.create(START, EnumSet.of(TypeDecoration.INFERRED_NULL));
    JSTypeOperation undefinedBranch = JSDecoratorsOperation.create(other, EnumSet.of(TypeDecoration.INFERRED_UNDEFINED));
    JSInferDecoratorsContext context = new JSInferDecoratorsContext();
    // Null on one path, undefined on another and a plain START path give possibly null or
    // undefined.
    assertEquals(Set.of(TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED),
                 JSMergeOperation.create(List.of(nullBranch, undefinedBranch, START), null).inferTypeDecorators(context));
    // Only one branch carries null, so the result is possibly null; the same decorator context is
    // reused for both calls.
    assertEquals(Set.of(TypeDecoration.INFERRED_POSSIBLY_NULL),
                 JSMergeOperation.create(List.of(nullBranch, other), null).inferTypeDecorators(context));
  }
}
