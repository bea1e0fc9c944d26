package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.types.JSDecoratedType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JSDoc type with a nullability mark: ?Type, !Type, or the same marks after the type.
 */
public interface JSDocDecoratedType extends TypeScriptType {
  @NotNull
  JSDecoratedType.TypeDecoration getDecorator();

  @Nullable
  TypeScriptType getNestedType();

  /**
   * True when the mark follows the type (Type!), false when it comes first (!Type).
   */
  boolean isPostfix();
}
