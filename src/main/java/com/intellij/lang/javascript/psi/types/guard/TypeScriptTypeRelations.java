package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /**
   * A union without the members that fit another member (string literal "a" beside string leaves string); any other
   * type is returned as it is.
   */
  @NotNull
  public static JSType subtypeReduction(@NotNull JSType type, @Nullable PsiElement context) {
    if (!(type instanceof JSUnionType union)) return type;
    List<JSType> types = union.getTypes();
    List<JSType> kept = new ArrayList<>();
    for (int i = 0; i < types.size(); i++) {
      JSType candidate = types.get(i);
      boolean reduced = false;
      for (int j = 0; j < types.size() && !reduced; j++) {
        JSType other = types.get(j);
        if (i == j) continue;
        // of two equivalent members the first stays
        reduced = other.isEquivalentTo(candidate, null, false) ? j < i : other.isDirectlyAssignableType(candidate, null);
      }
      if (!reduced) kept.add(candidate);
    }
    return kept.size() == types.size() ? type : JSCompositeTypeFactory.createUnionType(type.getSource(), kept);
  }
}
