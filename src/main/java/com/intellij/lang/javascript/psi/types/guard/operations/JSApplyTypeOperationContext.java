package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What operations are applied in: the place in the code, whether arrays made as [] evolve with what is put in them
 * (and which array types are such evolving arrays), and the results already worked out (by the very type, as an
 * evolving array and a plain array of the same elements are equal types).
 */
public class JSApplyTypeOperationContext {
  @Nullable private final PsiElement myContextElement;
  private final boolean myAutoArrayType;
  /**
   * Held by identity, so only the very instances made by getEvolvingArrayType count as evolving.
   * An equal array built elsewhere stays a plain array.
   */
  private final Set<JSType> myEvolvingArrays = Collections.newSetFromMap(new IdentityHashMap<>());
  /**
   * Keyed by operation and by incoming type instance, both by identity. Results live only as long
   * as this context, so another context works them out again.
   */
  private final Map<JSTypeOperation, Map<JSType, JSType>> myCache = new IdentityHashMap<>();
  @NotNull private final Function<? super JSExpression, ? extends JSType> myExpressionTypes;

  public JSApplyTypeOperationContext(@Nullable PsiElement contextElement, boolean autoArrayType) {
    // With no lookup given, every operation type expands to null.
    this(contextElement, autoArrayType, expression -> null);
  }

  /**
   * @param expressionTypes the type of an expression, for the expressions operations take their types from
   */
  public JSApplyTypeOperationContext(@Nullable PsiElement contextElement, boolean autoArrayType,
                                     @NotNull Function<? super JSExpression, ? extends JSType> expressionTypes) {
    myContextElement = contextElement;
    myAutoArrayType = autoArrayType;
    myExpressionTypes = expressionTypes;
  }

  /**
   * The type an operation type of an expression stands for (null when it is unknown); any other type as it is.
   */
  @Nullable
  public JSType expandOperationType(@Nullable JSType type) {
    // The lookup is asked on every call; its result is not stored here.
    return type instanceof JSTypeGuardUtil.OperationType operationType ? myExpressionTypes.apply(operationType.getExpression()) : type;
  }

  @Nullable
  public PsiElement getContextElement() {
    return myContextElement;
  }

  public boolean isAutoArrayType() {
    return myAutoArrayType;
  }

  public boolean isEvolvingArrayType(@Nullable JSType type) {
    return type != null && myEvolvingArrays.contains(type);
  }

  /**
   * A new evolving array of the given element type.
   */
  @NotNull
  public JSType getEvolvingArrayType(@NotNull JSType elementType) {
    // Each call makes and records a new instance. Two calls with the same element type give two
    // distinct evolving arrays, and the set only grows while the context lives.
    JSType array = new JSArrayTypeImpl(elementType, getDefaultTypeSource());
    myEvolvingArrays.add(array);
    return array;
  }

  @NotNull
  public JSTypeSource getDefaultTypeSource() {
    return JSTypeSourceFactory.createTypeSource(myContextElement, true);
  }

  @Nullable
  JSType getCached(@NotNull JSTypeOperation operation, @NotNull JSType type) {
    Map<JSType, JSType> results = myCache.get(operation);
    return results == null ? null : results.get(type);
  }

  /**
   * A later put for the same operation and type instance replaces the earlier result.
   */
  void putCached(@NotNull JSTypeOperation operation, @NotNull JSType type, @NotNull JSType result) {
    myCache.computeIfAbsent(operation, o -> new IdentityHashMap<>()).put(type, result);
  }
}
