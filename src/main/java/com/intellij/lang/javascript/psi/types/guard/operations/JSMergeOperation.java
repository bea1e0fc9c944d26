/*
 * Combines several type operations into one: applying it collects the type each operation gives
 * for the same input and joins them, and decorator inference folds every operation's decorators
 * together pairwise. The create factory builds a merge only when it cannot simplify. An empty
 * input yields the caller's fallback and a single operation is returned as is. Two operations
 * collapse when they wrap the same instance or form a condition and its inverse. When the two
 * sides share no decorators, definite null/undefined markers are widened to their 'possibly'
 * forms, so the result notes a possible null or undefined if either side had one.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Composite operation that merges the results of several operations into one type.
 */

public final class JSMergeOperation extends JSCompositeOperation {
  /**
   * Kept as passed in, in the caller's iteration order; the constructor does not copy it.
   */
  @NotNull private final Collection<JSTypeOperation> myOperations;

  /**
   * Factory method which may return <code>whenEmpty</code>, the single given operation
   * or a simplified merge of two operations instead of a new instance of the class.
   */
  @NotNull
  public static JSTypeOperation create(@NotNull Collection<JSTypeOperation> operations,
                                       JSTypeOperation whenEmpty) {
    // An empty input returns the caller's fallback unchanged.
    if (operations.isEmpty()) return whenEmpty;
    final int size = operations.size();
    if (size == 1) {
      return operations.iterator().next();
    }
    else if (size == 2) {
      final Iterator<JSTypeOperation> it = operations.iterator();
      // The two next() calls take the elements in iteration order; the whole collection is also
      // passed so an unsimplified pair still becomes a merge of it.
      return mergeOperations(operations, it.next(), it.next());
    }
    else {
      return new JSMergeOperation(operations);
    }
  }

  /**
   * Strips at most one JSDecoratorsOperation layer from each side and remembers its decorators. If
   * the underlying operations are the same instance, the result is that instance when neither side
   * was decorated, or it is rewrapped with the decorators both sides share; e.g. {A,B} and {B,C}
   * give {B}, and a decorated side paired with an undecorated one gives an empty set. Only the
   * first side is tested for being a condition whose inverse is the second.
   */
  @NotNull
  private static JSTypeOperation mergeOperations(@NotNull Collection<JSTypeOperation> collection,
                                                 @NotNull JSTypeOperation first,
                                                 @NotNull JSTypeOperation second) {
    Set<JSDecoratedType.TypeDecoration> decoratorsLeft = Collections.emptySet();
    boolean hasDecorator = false;
    if (first instanceof JSDecoratorsOperation) {
      final JSDecoratorsOperation decOp = (JSDecoratorsOperation)first;
      first = decOp.getPrev();
      decoratorsLeft = decOp.getDecorators();
      hasDecorator = true;
    }
    Set<JSDecoratedType.TypeDecoration> decoratorsRight = Collections.emptySet();
    if (second instanceof JSDecoratorsOperation) {
      final JSDecoratorsOperation decOp = (JSDecoratorsOperation)second;
      second = decOp.getPrev();
      decoratorsRight = decOp.getDecorators();
      hasDecorator = true;
    }
    // Reference identity, not equals: two equal but distinct operations fall through to the else
    // branch.
    if (first == second) {
      if (!hasDecorator) return first;
      // Both sides wrap the same operation: keep only the decorators they share
      final Collection<JSDecoratedType.TypeDecoration> intersection = !decoratorsRight.isEmpty() && !decoratorsLeft.isEmpty()
                                                                      ? ContainerUtil.intersection(decoratorsLeft, decoratorsRight)
                                                                      : Collections.emptySet();
      // EnumSet.copyOf rejects an empty collection that is not itself an EnumSet, so the empty
      // case uses noneOf.
      final EnumSet<JSDecoratedType.TypeDecoration> resultSet =
        intersection.isEmpty() ? EnumSet.noneOf(JSDecoratedType.TypeDecoration.class) : EnumSet.copyOf(intersection);
      return JSDecoratorsOperation.create(first, resultSet);
    }
    else {
      // A condition merged with its inverse collapses into a single operation
      if (first instanceof JSConditionalTypeOperation) {
        final JSConditionalTypeOperation condOperation = (JSConditionalTypeOperation)first;
        if (condOperation.isInverse(second)) {
          return condOperation.mergeCondition();
        }
      }
      // Built from the original collection, so the decorator wrappers stripped above are still
      // present in the merge.
      return new JSMergeOperation(collection);
    }
  }

  private JSMergeOperation(@NotNull Collection<JSTypeOperation> operations) {
    myOperations = operations;
  }

  @NotNull
  @Override
  public Collection<JSTypeOperation> getOperations() {
    return myOperations;
  }

  @NotNull
  @Override
  protected JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // With a single type, evolving-array processing runs only in auto-array mode; two or more
    // types always go through it and then through subtypeReduction against the context element.
    final List<JSType> list = getTypeFromOperations(context, myOperations, type);
    if (list.size() == 1) {
      return context.isAutoArrayType() ? JSUnionOperation.processEvolvingArrays(context, list) : list.get(0);
    }
    else {
      return TypeScriptTypeRelations.subtypeReduction(JSUnionOperation.processEvolvingArrays(context, list), context.getContextElement());
    }
  }

  @NotNull
  @Override
  protected Set<JSDecoratedType.TypeDecoration> inferTypeDecoratorsImpl(@NotNull JSInferDecoratorsContext context) {
    // With no operations the result stays empty. The first set is taken as is and each later one
    // is folded in left to right.
    Set<JSDecoratedType.TypeDecoration> result = Collections.emptySet();
    boolean first = true;
    for (JSTypeOperation operation : getOperations()) {
      final Set<JSDecoratedType.TypeDecoration> decorators = operation.inferTypeDecorators(context);
      if (first) {
        first = false;
        result = decorators;
      }
      else {
        result = mergeDecorators(result, decorators);
      }
    }
    return result;
  }

  @NotNull
  private static Set<JSDecoratedType.TypeDecoration> mergeDecorators(@NotNull Set<JSDecoratedType.TypeDecoration> old,
                                                                     @NotNull Set<JSDecoratedType.TypeDecoration> newDecorators) {
    // Worked example: {INFERRED_NULL} with {INFERRED_UNDEFINED} shares nothing, remaps to
    // POSSIBLY_NULL and POSSIBLY_UNDEFINED, and returns POSSIBLY_NULL_OR_UNDEFINED.
    // {INFERRED_NULL} with {} gives POSSIBLY_NULL.
    if (old.isEmpty() && newDecorators.isEmpty()) {
      return Collections.emptySet();
    }
    else if (old.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED) ||
             newDecorators.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED)) {
      return EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED);
    }
    else {
      final Set<JSDecoratedType.TypeDecoration> result = EnumSet.noneOf(JSDecoratedType.TypeDecoration.class);
      for (JSDecoratedType.TypeDecoration decoration : old) {
        if (newDecorators.contains(decoration)) {
          result.add(decoration);
        }
      }
      // Decorators both sides share are kept as they are, with no remapping.
      if (!result.isEmpty()) {
        return result;
      }
      else {
        // The primary side is old unless old is empty. When both sides are non-empty but disjoint,
        // old is primary and new is checked against it.
        Set<JSDecoratedType.TypeDecoration> notEmpty = old.isEmpty() ? newDecorators : old;
        Set<JSDecoratedType.TypeDecoration> checkAgainst = old.isEmpty() ? old : newDecorators;
        // Remap definite null/undefined decorators to their 'possibly' forms
        notEmpty = reMapToPossibly(notEmpty);
        checkAgainst = reMapToPossibly(checkAgainst);
        if (notEmpty.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED) ||
            checkAgainst.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED)) {
          return EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED);
        }
        else if (notEmpty.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL)) {
          if (checkAgainst.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_UNDEFINED)) {
            return EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED);
          }
          else {
            return EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL);
          }
        }
        else if (notEmpty.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_UNDEFINED)) {
          if (checkAgainst.contains(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL)) {
            return EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED);
          }
          else {
            return EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_UNDEFINED);
          }
        }
        else {
          // The result is empty here, so unshared decorators that are unrelated to null/undefined
          // are dropped.
          return result;
        }
      }
    }
  }

  @NotNull
  private static EnumSet<JSDecoratedType.TypeDecoration> reMapToPossibly(Set<JSDecoratedType.TypeDecoration> notEmpty) {
    // Decorations with no 'possibly' form map to null and are dropped, so {INFERRED_NULL, X}
    // becomes {INFERRED_POSSIBLY_NULL}. noneOf covers the empty list, which EnumSet.copyOf would
    // reject.
    List<JSDecoratedType.TypeDecoration> res =
      ContainerUtil.mapNotNull(notEmpty, JSMergeOperation::simpleReMapToPossibly);
    final EnumSet<JSDecoratedType.TypeDecoration> resultSet =
      res.isEmpty() ? EnumSet.noneOf(JSDecoratedType.TypeDecoration.class) : EnumSet.copyOf(res);
    return resultSet;
  }

  @Nullable
  private static JSDecoratedType.TypeDecoration simpleReMapToPossibly(@NotNull JSDecoratedType.TypeDecoration el) {
    if (el == JSDecoratedType.TypeDecoration.INFERRED_NULL) return JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL;
    if (el == JSDecoratedType.TypeDecoration.INFERRED_UNDEFINED) return JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_UNDEFINED;
    if (el == JSDecoratedType.TypeDecoration.INFERRED_NULL_OR_UNDEFINED) {
      return JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED;
    }
    if (el == JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL) {
      return JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL;
    }
    if (el == JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_UNDEFINED) {
      return JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_UNDEFINED;
    }
    if (el == JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED) {
      return JSDecoratedType.TypeDecoration.INFERRED_POSSIBLY_NULL_OR_UNDEFINED;
    }
    return null;
  }
}
