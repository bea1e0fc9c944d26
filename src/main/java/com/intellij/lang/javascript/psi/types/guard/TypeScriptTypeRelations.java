package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Relations between TypeScript enums and primitive types.
 */
public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {
  }

  /**
   * An enum member fits a primitive type when its value is of that primitive type.
   */
  public static boolean checkEnumTypeForPrimitive(@NotNull JSResolvedTypeInfo resolved, @NotNull Class<? extends JSType> primitiveClass) {
    return resolved.isEnumLiteral() && primitiveClass.isInstance(resolved.getValueType());
  }

  /**
   * The union of an enum's literal values when it has them, else the type itself.
   */
  @NotNull
  public static JSType getAsUnionTypeIfEnumWithLiterals(@NotNull JSType type) {
    if (type instanceof JSResolvableType resolvable) {
      JSResolvedTypeInfo resolved = resolvable.resolveType();
      if (resolved.isEnum() && resolved.getValueType() != null) return resolved.getValueType();
    }
    return type;
  }
}
