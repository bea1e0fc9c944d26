package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Joins the types that reach one place on several paths.
 */
public final class JSUnionOperation {
  private JSUnionOperation() {
  }

  /**
   * The union of the types, where the evolving arrays among them become one evolving array holding what any of them
   * holds.
   */
  @NotNull
  public static JSType processEvolvingArrays(@NotNull JSApplyTypeOperationContext context, @NotNull List<JSType> types) {
    List<JSType> result = new ArrayList<>();
    List<JSType> elementTypes = new ArrayList<>();
    int arrayIndex = -1;
    for (JSType type : types) {
      // Arrays are merged only when the context evolves arrays and made this very instance. Any
      // other array stays a member as it is.
      if (context.isAutoArrayType() && type instanceof JSArrayType array && context.isEvolvingArrayType(type)) {
        if (arrayIndex < 0) {
          // The merged array takes the slot of the first evolving array, so the members keep their
          // order.
          arrayIndex = result.size();
          result.add(type);
        }
        // An evolving array without an element type adds nothing to the element union.
        if (array.getType() != null) elementTypes.add(array.getType());
      }
      else {
        result.add(type);
      }
    }
    // If no evolving array had an element type, the first one stays as it was. For example,
    // [string[]*, number, boolean[]*] gives (string|boolean)[]* | number, where * marks evolving.
    if (arrayIndex >= 0 && !elementTypes.isEmpty()) {
      result.set(arrayIndex, context.getEvolvingArrayType(JSCompositeTypeFactory.createUnionType(context.getDefaultTypeSource(), elementTypes)));
    }
    // A single member is returned by itself, not wrapped in a union.
    return result.size() == 1 ? result.get(0) : JSCompositeTypeFactory.createUnionType(context.getDefaultTypeSource(), result);
  }
}
