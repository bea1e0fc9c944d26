package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tuple type: [A, B, C].
 */
public interface JSTupleType extends JSType {
  @NotNull
  List<JSType> getTypes();

  @Nullable
  JSType getTypeByIndex(int index);

  /**
   * The index of the first optional element; -1 when none is optional.
   */
  int getOptionalStart();

  boolean isReadonly();

  /**
   * The most elements a value of the tuple has; Integer.MAX_VALUE when it ends in a rest element.
   */
  default int getMaxLength() {
    List<JSType> types = getTypes();
    // [A, B] gives 2, [] gives 0, and [A, ...B[]] gives Integer.MAX_VALUE.
    return !types.isEmpty() && types.get(types.size() - 1) instanceof JSRestType ? Integer.MAX_VALUE : types.size();
  }

  /**
   * Whether the tuple has an element at the position.
   */
  default boolean hasTypeByIndex(int index) {
    // A negative index never has an element; with a closing rest every non-negative index has one.
    return index >= 0 && index < getMaxLength();
  }
}
