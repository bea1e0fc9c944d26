package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An operation made of several operations, each applied to the same incoming type.
 */
public abstract class JSCompositeOperation extends JSTypeOperation {
  @NotNull
  public abstract Collection<JSTypeOperation> getOperations();

  /**
   * The results of the operations on the type, each distinct result once, in the operations' order.
   */
  @NotNull
  protected static List<JSType> getTypeFromOperations(@NotNull JSApplyTypeOperationContext context,
                                                      @NotNull Collection<JSTypeOperation> operations,
                                                      @NotNull JSType type) {
    List<JSType> result = new ArrayList<>();
    for (JSTypeOperation operation : operations) {
      JSType applied = operation.apply(context, type);
      // Duplicates are found by equals, not identity. Equal results from different operations
      // appear once, at the first operation that gave them. No operations give an empty list.
      if (!result.contains(applied)) result.add(applied);
    }
    return result;
  }
}
