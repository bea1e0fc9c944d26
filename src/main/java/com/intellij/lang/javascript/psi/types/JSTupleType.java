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
}
