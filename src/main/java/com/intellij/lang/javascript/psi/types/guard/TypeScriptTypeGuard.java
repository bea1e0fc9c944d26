package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;

import org.jetbrains.annotations.NotNull;

/**
 * Type guards of TypeScript: how the type of a value changes with what the code has checked about it.
 */
public final class TypeScriptTypeGuard {
  private TypeScriptTypeGuard() {
  }

  /**
   * The type of a value that may also be missing: the type or undefined.
   */
  @NotNull
  public static JSType wrapWithUndefined(@NotNull JSType type, @NotNull JSTypeSource source) {
    // Both the union and its undefined member take the given source; for example, string gives
    // string | undefined.
    return JSCompositeTypeFactory.createUnionType(source, type, new JSUndefinedType(source));
  }
}
