package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSAliasTypeImpl;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType;
import com.intellij.lang.javascript.psi.types.JSTemplateLiteralType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.TypeScriptStringMappingTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Relations between TypeScript types: enums and primitives, and the rules of template literal types.
 */
public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {
  }

  /**
   * An enum member fits a primitive type when its value is of that primitive type.
   */
  public static boolean checkEnumTypeForPrimitive(@NotNull JSResolvedTypeInfo resolved, @NotNull Class<? extends JSType> primitiveClass) {
    // Only enum literals count, and the class is tested against the literal's value type, for
    // example JSNumberType for a member whose value is 1.
    return resolved.isEnumLiteral() && primitiveClass.isInstance(resolved.getValueType());
  }

  /**
   * The union of an enum's literal values when it has them, else the type itself.
   */
  @NotNull
  public static JSType getAsUnionTypeIfEnumWithLiterals(@NotNull JSType type) {
    if (type instanceof JSResolvableType resolvable) {
      JSResolvedTypeInfo resolved = resolvable.resolveType();
      // An enum without a value type, like any non-enum, comes back unchanged.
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
    // Anything other than a union comes back as the same instance.
    if (!(type instanceof JSUnionType union)) return type;
    List<JSType> types = union.getTypes();
    List<JSType> kept = new ArrayList<>();
    for (int i = 0; i < types.size(); i++) {
      JSType candidate = types.get(i);
      boolean reduced = false;
      // Every member is checked against every other, so the cost is quadratic in the union size.
      // Of two equivalent members only the later one is dropped, so exactly one of them stays. A
      // member assignable to a non-equivalent other member is dropped, for example "a" beside
      // string.
      for (int j = 0; j < types.size() && !reduced; j++) {
        JSType other = types.get(j);
        if (i == j) continue;
        // of two equivalent members the first stays
        reduced = other.isEquivalentTo(candidate, null, false) ? j < i : other.isDirectlyAssignableType(candidate, null);
      }
      if (!reduced) kept.add(candidate);
    }
    // Returns the same instance when nothing was dropped; otherwise it returns a new union with
    // the original source.
    return kept.size() == types.size() ? type : JSCompositeTypeFactory.createUnionType(type.getSource(), kept);
  }

  /**
   * A span of a template literal type that stands for a pattern of strings rather than one: any, string, number,
   * bigint (not their literals), or a template literal or string mapping made only of such spans.
   */
  public static boolean isPatternLiteralPlaceholderType(@NotNull JSType type) {
    if (type instanceof JSAnyType) return true;
    // Literals are ruled out before the primitive check, so a literal type that is also a string,
    // number or bigint type does not count.
    if (type instanceof JSPrimitiveLiteralType) return false;
    if (type instanceof JSStringType || type instanceof JSNumberType || type instanceof JSBigIntType) return true;
    if (type instanceof JSTemplateLiteralType template) {
      // A template with no spans passes, because allMatch over nothing is true.
      return template.getTypes().stream().allMatch(TypeScriptTypeRelations::isPatternLiteralPlaceholderType);
    }
    return type instanceof TypeScriptStringMappingTypeImpl mapping && isPatternLiteralPlaceholderType(mapping.getType());
  }

  /**
   * boolean as the union true | false; an enum with literal values as their union; else the type itself.
   */
  @NotNull
  public static JSType getAsUnionIfBooleanOrEnum(@NotNull JSType type) {
    // A boolean literal is not expanded and goes on to the enum check unchanged.
    if (type instanceof JSBooleanType && !(type instanceof JSPrimitiveLiteralType)) {
      JSTypeSource source = type.getSource();
      return JSCompositeTypeFactory.createUnionType(source, new JSBooleanLiteralTypeImpl(true, false, source),
                                                    new JSBooleanLiteralTypeImpl(false, false, source));
    }
    return getAsUnionTypeIfEnumWithLiterals(type);
  }

  /**
   * How many combinations the types give when each union is taken member by member: the product of the union sizes,
   * 0 when one of the types is never, -1 when the count does not fit an int.
   */
  public static int computeCrossProductUnionSize(@NotNull List<? extends JSType> types) {
    // Types that are not unions count as 1, and an empty list gives 1. For example, string |
    // number, then boolean, then "a" | "b" | "c" gives 2 * 1 * 3 = 6. A never nested inside a
    // union is not noticed.
    int size = 1;
    for (JSType type : types) {
      // A never found before any overflow gives 0 at once.
      if (type instanceof TypeScriptNeverJSTypeImpl) return 0;
      if (type instanceof JSUnionType union) {
        try {
          size = Math.multiplyExact(size, union.getTypes().size());
        }
        catch (ArithmeticException e) {
          // Overflow returns -1 at once, so a never later in the list is not seen.
          return -1;
        }
      }
    }
    return size;
  }

  /**
   * A type that stays generic as an index: a generic parameter, keyof of one, or a union, intersection, template
   * literal or string mapping holding one.
   */
  public static boolean isGenericIndexType(@Nullable JSType type) {
    if (type instanceof JSGenericParameterType) return true;
    if (type instanceof TypeScriptTypeOperatorJSTypeImpl operator) {
      // Only keyof of a bare generic parameter counts; keyof of any other type is not a generic
      // index.
      return "keyof".equals(operator.getOperator()) && operator.getReferencedType() instanceof JSGenericParameterType;
    }
    if (type instanceof JSUnionOrIntersectionType composite) {
      // One generic member is enough; a composite with no members gives false.
      return composite.getTypes().stream().anyMatch(TypeScriptTypeRelations::isGenericIndexType);
    }
    if (type instanceof JSTemplateLiteralType template) {
      return template.getTypes().stream().anyMatch(TypeScriptTypeRelations::isGenericIndexType);
    }
    return type instanceof TypeScriptStringMappingTypeImpl mapping && isGenericIndexType(mapping.getType());
  }

  /**
   * Whether the two lists are of one length and each source fits the target at its index.
   */
  public static boolean everyType(@NotNull List<? extends JSType> sources, @NotNull List<? extends JSType> targets,
                                  @NotNull BiPredicate<? super JSType, ? super JSType> relation) {
    // Lists of different lengths fail before the relation is tested; two empty lists pass.
    if (sources.size() != targets.size()) return false;
    for (int i = 0; i < sources.size(); i++) {
      if (!relation.test(sources.get(i), targets.get(i))) return false;
    }
    return true;
  }

  /**
   * Whether the type, or one part of a union, fulfils the condition.
   */
  public static boolean someType(@NotNull JSType type, @NotNull java.util.function.Predicate<? super JSType> condition) {
    if (type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union) {
      // Only the top-level parts of a union are tested, never the union itself; an intersection is
      // tested whole.
      return union.getTypes().stream().anyMatch(condition);
    }
    return condition.test(type);
  }

  /**
   * Whether the type, or one part of a union or intersection at any depth, fulfils the condition.
   */
  public static boolean maybeTypeOfKind(@NotNull JSType type, @NotNull java.util.function.Predicate<? super JSType> condition) {
    if (type instanceof com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType composite) {
      // Recurses through nested unions and intersections; a composite itself is never passed to
      // the condition.
      return composite.getTypes().stream().anyMatch(part -> maybeTypeOfKind(part, condition));
    }
    return condition.test(type);
  }

  /**
   * Whether the type stands for a type only known when instantiated: a generic parameter or an indexed access T[K].
   */
  public static boolean isInstantiableNonPrimitive(@NotNull JSType type) {
    return type instanceof JSGenericParameterType || type instanceof com.intellij.lang.javascript.psi.types.TypeScriptIndexedAccessJSTypeImpl;
  }

  /**
   * The types a template literal type may hold in its placeholders: string | number | bigint | boolean | null |
   * undefined.
   */
  @NotNull
  public static JSType createTemplateLiteralConstraintType(@NotNull com.intellij.lang.javascript.psi.types.JSTypeSource source) {
    com.intellij.lang.javascript.psi.types.JSTypeContext instance = com.intellij.lang.javascript.psi.types.JSTypeContext.INSTANCE;
    // A new union on each call, with every part carrying the given source.
    return com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createUnionType(source,
      new JSStringType(true, source, instance),
      new com.intellij.lang.javascript.psi.types.primitives.JSNumberType(true, source, instance),
      new com.intellij.lang.javascript.psi.types.primitives.JSBigIntType(true, source, instance),
      new com.intellij.lang.javascript.psi.types.primitives.JSBooleanType(true, source, instance),
      new com.intellij.lang.javascript.psi.types.primitives.JSNullType(source),
      new com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType(source));
  }

  /**
   * string, a string literal, a template literal type or a string mapping.
   */
  public static boolean isStringLike(@NotNull JSType type) {
    return type instanceof JSStringType || type instanceof JSTemplateLiteralType || type instanceof TypeScriptStringMappingTypeImpl;
  }

  /**
   * The constraint that bounds a generic parameter; null for a parameter without one and for every other type.
   */
  @Nullable
  public static JSType getBaseConstraintOfType(@NotNull JSType type, @Nullable PsiElement context) {
    return type instanceof JSGenericParameterType parameter ? parameter.getConstraintType() : null;
  }

  /**
   * A transform that puts any for each generic parameter, for checks that must hold whatever the parameters are.
   */
  @NotNull
  public static JSRecursiveTypeTransformer genericParametersToAnyTransformer() {
    // Only generic parameters are replaced, each by any that carries that parameter's own source.
    return type -> type instanceof JSGenericParameterType ? JSAnyType.get(type.getSource()) : type;
  }

  /**
   * The type, evaluated where it is still code to evaluate, with each type alias in it replaced by the type it stands
   * for.
   */
  @Nullable
  public static JSType expandAndOptimizeTypeRecursive(@Nullable JSType type) {
    if (type == null) return null;
    // substitute runs first so that evaluable types are evaluated. Each alias is then expanded
    // recursively, so an alias of an alias ends at its final target.
    return JSTypeUtils.transformTypeHierarchySafe(type.substitute(), t -> t instanceof JSAliasTypeImpl alias ? expandAndOptimizeTypeRecursive(alias.getAlias()) : t);
  }

  /**
   * The type of cond ? a : b: the common type of both branches; one branch alone when the other has none or is never
   * (a type without values).
   */
  @Nullable
  public static JSType getBestChoiceType(@Nullable JSType type1, @Nullable JSType type2, @NotNull PsiElement context) {
    // Null or never on one side gives the other side unchanged. When both are null the result is
    // null, and when both are never the second is returned.
    if (type1 == null || type1 instanceof com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl) return type2;
    if (type2 == null || type2 instanceof com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl) return type1;
    // The common type takes its source from the context element.
    return com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl.getCommonType(
      type1, type2, com.intellij.lang.javascript.psi.types.JSTypeSourceFactory.createTypeSource(context, true), true);
  }
}
