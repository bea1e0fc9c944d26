package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A member of an enum: Red = "red".
 */
public interface TypeScriptEnumField extends JSField {
  /**
   * The value the member stands for.
   */
  @NotNull
  ConstantValue getConstantValue();

  /**
   * The constant value of an enum member.
   */
  interface ConstantValue {
    /**
     * The value when it is a string; null otherwise.
     */
    @Nullable
    String getAsString();
  }
}
