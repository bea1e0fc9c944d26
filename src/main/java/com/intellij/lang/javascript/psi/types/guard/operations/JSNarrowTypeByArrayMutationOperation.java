/*
 * Widens the element type of an evolving array after it is mutated, either with the arguments of a
 * call expression or with an index assignment that has an initializer. The constructor records the
 * operation types of those expressions. applyForPrevType expands them in the context and unions
 * each one into the current element type. If the previous type is not an evolving array, the index
 * is not a number, or nothing can be expanded, the previous type is returned unchanged.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSNarrowTypeByArrayMutationOperation extends JSChainedTypeOperationBase {
  /**
   * Empty when no call was given or the call has no arguments. When it is non-empty, the index and
   * initializer are ignored.
   */
  @NotNull
  private final List<JSType> myArguments;
  /**
   * The index branch runs only when both this and myInitializerType are non-null.
   */
  @Nullable
  private final JSType myIndexExpressionType;
  @Nullable
  private final JSType myInitializerType;

  public JSNarrowTypeByArrayMutationOperation(@NotNull JSTypeOperation prev,
                                              @Nullable JSCallExpression element,
                                              @Nullable JSExpression indexExpression,
                                              @Nullable JSExpression initializer) {
    super(prev);
    myArguments = element != null ? getArgumentTypes(element) : ContainerUtil.emptyList();
    myIndexExpressionType = indexExpression != null ? JSTypeGuardUtil.getOperationType(indexExpression) : null;
    myInitializerType = initializer != null ? JSTypeGuardUtil.getOperationType(initializer) : null;
  }

  @NotNull
  private static List<JSType> getArgumentTypes(@NotNull JSCallExpression expression) {
    final JSExpression[] arguments = expression.getArguments();
    if (arguments.length == 0) {
      return ContainerUtil.emptyList();
    }
    return ContainerUtil.map(arguments, JSTypeGuardUtil::getOperationType);
  }

  @NotNull
  @Override
  protected JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType prevType) {
    // Unwrapping is used only for the check. Unchanged results return prevType itself, so any
    // wrapping around it is kept.
    final JSType unwrapped = JSTypeUtils.unwrapType(prevType);
    if (unwrapped instanceof JSArrayType && context.isEvolvingArrayType(unwrapped)) {
      final JSArrayType arrayType = (JSArrayType)unwrapped;
      JSType currentParameter = arrayType.getType();
      // fall back to 'any' when the array has no element type
      if (currentParameter == null) {
        currentParameter = JSAnyType.get(JSTypeSourceFactory.createTypeSource(context.getContextElement(), true));
      }
      if (!myArguments.isEmpty()) {
        // Arguments whose types expand to null are dropped. If all of them are dropped, current
        // stays identical and the original array is returned.
        final List<JSType> expanded = ContainerUtil.mapNotNull(myArguments, type -> context.expandOperationType(type));
        JSType current = currentParameter;
        for (JSType arg : expanded) {
          current = addEvolvingArrayElementType(context, current, arg);
        }
        // Identity comparison: a new evolving array type is requested only when the element type
        // object changed.
        return current == currentParameter ? arrayType : context.getEvolvingArrayType(current);
      } else if (myIndexExpressionType != null && myInitializerType != null) {
        final JSType indexType = context.expandOperationType(myIndexExpressionType);
        // if index expression is not number, skip it
        if (!(indexType instanceof JSNumberType)) {
          return prevType;
        }
        final JSType initializerType = context.expandOperationType(myInitializerType);
        // If the initializer does not expand to a type, control falls through and prevType is
        // returned.
        if (initializerType != null) {
          final JSType type = addEvolvingArrayElementType(context, currentParameter, initializerType);
          return type == currentParameter ? arrayType : context.getEvolvingArrayType(type);
        }        
      }
    }
    return prevType;
  }

  @NotNull
  private static JSType addEvolvingArrayElementType(@NotNull JSApplyTypeOperationContext context,
                                                    @NotNull JSType currentParameter,
                                                    @Nullable JSType type) {
    // A null value leaves the element type unchanged. Otherwise the result is the union of the
    // current element type and the value passed through getBaseTypeOfLiteralType.
    if (type == null) return currentParameter;
    return JSTypeGuardUtil
      .getUnionType(ContainerUtil.immutableList(currentParameter, JSTypeGuardUtil.getBaseTypeOfLiteralType(type)),
                    context.getDefaultTypeSource());
  }
}
