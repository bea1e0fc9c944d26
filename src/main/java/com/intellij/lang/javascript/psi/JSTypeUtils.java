package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSAliasTypeImpl;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.Function;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over types.
 */
public final class JSTypeUtils {
  /**
   * Every member is static, so the class is never instantiated.
   */
  private JSTypeUtils() {
  }

  /**
   * Types made of other types print ambiguously next to a prefix such as ? or ! or a suffix such as [], so they are
   * put in parentheses.
   */
  public static boolean isNeedWrapTypeForSerialization(@NotNull JSType type) {
    return type instanceof JSType.CompositeStructure;
  }

  /**
   * The stored form of the type, as the type serializer writes it.
   */
  @NotNull
  public static String serializeType(@NotNull JSType type) {
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(type, out);
    return out.toString();
  }

  /**
   * Transforms the type and the types nested in it; a transform that gives null leaves the type as it was. A missing
   * type (as an optional part of a type) stays missing.
   */
  @Contract("null, _ -> null; !null, _ -> !null")
  public static JSType transformTypeHierarchySafe(@Nullable JSType type, @NotNull Function<? super JSType, ? extends JSType> transform) {
    // Null is passed through so that an optional part of a type needs no check at the call site.
    if (type == null) return null;
    JSType result = type.transformTypeHierarchy(transform);
    // transformTypeHierarchy may give null; falling back to the input keeps the contract that a
    // non-null type gives a non-null result.
    return result != null ? result : type;
  }

  /** Whether the type is inferred rather than written, or any, or has any in it. */
  public static boolean hasAnyTypeOrNotStrictType(@Nullable JSType type) {
    // The any scan runs only for written types, because an inferred type already answers true.
    return type != null && (!isStrictType(type) || hasTypes(type, JSAnyType.class));
  }

  /**
   * The name of the class that holds the members every function has. The file and the ECMAScript 4 flag do not change
   * it for TypeScript and JavaScript.
   */
  @NotNull
  public static String getFunctionTypeName(@Nullable com.intellij.psi.PsiFile file, boolean ecma4) {
    return "Function";
  }

  public static boolean isAnyType(@Nullable JSType type) {
    return type instanceof JSAnyType;
  }

  /**
   * The parts of a union or intersection that count for a call: never is dropped; without strictNullChecks null,
   * undefined and void are dropped too, since they belong to every type there.
   */
  @NotNull
  public static Stream<JSType> collectValidConstituents(@NotNull JSUnionOrIntersectionType type, boolean strictNullChecks) {
    // With strictNullChecks only never is dropped, so string | null | never gives string, null.
    // The stream is lazy and keeps the order of getTypes().
    return type.getTypes().stream()
      .filter(t -> !(t instanceof TypeScriptNeverJSTypeImpl))
      .filter(t -> strictNullChecks || !(t instanceof JSNullType || t instanceof JSUndefinedType || t instanceof JSVoidType));
  }

  /**
   * The signatures of an intersection: those of all its parts, as overloads, each once.
   */
  @NotNull
  public static Stream<JSType> mergeWithMixins(@NotNull List<JSType> signatures) {
    // distinct() compares with equals(), so signatures that are only equivalent stay separate. The
    // first occurrence keeps its place.
    return signatures.stream().distinct();
  }

  /**
   * The signature of a union when all its parts have one and the same signature; null when they differ, so that the
   * caller takes the union's record form.
   */
  @Nullable
  public static Stream<JSType> getMergedUnionSignatureType(@NotNull List<List<JSType>> signaturesOfParts) {
    JSType first = null;
    for (List<JSType> signatures : signaturesOfParts) {
      // A part with no signature or with several overloads cannot merge.
      if (signatures.size() != 1) return null;
      JSType signature = signatures.get(0);
      // The first part sets the signature that every later part must be equivalent to.
      if (first == null) first = signature;
      else if (!first.isEquivalentTo(signature, null, false)) return null;
    }
    // An empty list of parts gives null, not an empty stream.
    return first == null ? null : Stream.of(first);
  }

  /**
   * The type without its null/undefined decorations.
   */
  @NotNull
  public static JSType unwrapType(@NotNull JSType type) {
    while (type instanceof JSDecoratedType decorated) type = decorated.getOriginalType();
    // The loop strips nested decorations one level at a time. A type with none comes back as it
    // is.
    return type;
  }

  /**
   * The type with each generic parameter the substitutor maps replaced by its value.
   */
  @Nullable
  public static JSType applyGenericArguments(@Nullable JSType type, @Nullable JSTypeSubstitutor substitutor) {
    // The EMPTY check is by identity and skips walking the whole hierarchy when nothing can be
    // replaced.
    if (type == null || substitutor == null || substitutor == JSTypeSubstitutor.EMPTY) return type;
    return transformTypeHierarchySafe(type, t -> {
      if (t instanceof JSGenericParameterType parameter) {
        JSType value = substitutor.get(parameter.getGenericId());
        // A parameter the substitutor does not map stays in place, so a partial substitutor leaves
        // it for later.
        if (value != null) return value;
      }
      return t;
    });
  }

  /**
   * Whether the type or a type nested in it satisfies the condition.
   */
  public static boolean hasTypes(@Nullable JSType type, @NotNull Predicate<? super JSType> condition) {
    if (type == null) return false;
    // An array makes the flag writable from the lambda, which can only capture effectively final
    // locals.
    boolean[] found = {false};
    // The transform returns each type unchanged, so the walk's result is discarded and only the
    // flag matters.
    type.transformTypeHierarchy(t -> {
      // Once the flag is set, the condition is not tested on the remaining types.
      if (!found[0] && condition.test(t)) found[0] = true;
      return t;
    });
    return found[0];
  }

  /**
   * Whether a generic parameter, not yet bound, occurs in the type.
   */
  public static boolean hasForeignGenericParameter(@Nullable JSType type) {
    return hasTypes(type, t -> t instanceof JSGenericParameterType);
  }

  /**
   * Whether a generic parameter other than the given own ones occurs in the type.
   */
  public static boolean hasForeignGenericParameter(@Nullable JSType type, @NotNull Set<JSTypeSubstitutor.JSTypeGenericId> ownIds) {
    // Parameters are matched by generic id, not by object.
    return hasTypes(type, t -> t instanceof JSGenericParameterType parameter && !ownIds.contains(parameter.getGenericId()));
  }

  /**
   * The arguments of a generic type (an array counts as Array of its element); none for other types.
   */
  @NotNull
  public static List<JSType> getGenericTypeArguments(@Nullable JSType type) {
    // An array has no arguments of its own; its generic form does. number[] gives [number].
    if (type instanceof JSArrayType array) type = array.asGenericType();
    // The empty result is immutable.
    return type instanceof JSGenericTypeImpl generic ? generic.getArguments() : List.of();
  }

  /**
   * The type without its null/undefined decorations; null stays null.
   */
  @Nullable
  public static JSType unwrapDecorations(@Nullable JSType type) {
    return type == null ? null : unwrapType(type);
  }

  /**
   * Like {@link #applyGenericArguments(JSType, JSTypeSubstitutor)}; the flag tells that a call is being evaluated and
   * the reporter receives inference errors, of which plain substitution has none.
   */
  @Nullable
  public static JSType applyGenericArguments(@Nullable JSType type, @Nullable JSTypeSubstitutor substitutor, boolean forCall,
                                             @Nullable JSGenericTypesEvaluator.GenericErrorReporter reporter) {
    return applyGenericArguments(type, substitutor);
  }

  /**
   * Whether a literal, enum member or primitive type occurs in the type (so inference should keep literals).
   */
  public static boolean containsLiteralOrEnumOrPrimitiveTypes(@Nullable JSType type) {
    return hasTypes(type, t -> isLiteralType(t, true) || t instanceof JSPrimitiveType);
  }

  /**
   * The type with each widening literal type in it replaced by its primitive type: 1 by number.
   */
  @Nullable
  public static JSType widenLiteralTypes(@Nullable JSType type) {
    if (type == null) return null;
    // Only literals that allow widening change. 1 | "a" gives number | string, while a literal
    // that refuses widening keeps its literal type.
    return transformTypeHierarchySafe(type, t -> t instanceof JSLiteralType literal && literal.allowWidening() ? literal.asPrimitiveType() : t);
  }

  /**
   * The type with each part marked as written (strict) or as inferred.
   */
  @NotNull
  public static JSType copyWithStrictRecursive(@NotNull JSType type, boolean strict) {
    // Types that are not JSTypeBaseImpl keep the strictness they had.
    return transformTypeHierarchySafe(type, t -> t instanceof JSTypeBaseImpl base ? base.copyWithStrict(strict) : t);
  }

  /**
   * The condition a generic parameter meets to be substituted in the type: it occurs there. Null when no generic
   * parameter occurs.
   */
  @Nullable
  public static Predicate<JSType> getGenericArgumentsConditionForSubstitution(@Nullable JSType type) {
    Set<JSTypeSubstitutor.JSTypeGenericId> ids = new HashSet<>();
    // The walk is used only to collect ids. The boolean result carries nothing here.
    hasTypes(type, t -> {
      if (t instanceof JSGenericParameterType parameter) ids.add(parameter.getGenericId());
      return false;
    });
    // Null rather than a predicate that never matches, so callers can skip substitution entirely.
    if (ids.isEmpty()) return null;
    // The predicate matches exactly the ids collected from this type.
    return t -> t instanceof JSGenericParameterType parameter && ids.contains(parameter.getGenericId());
  }

  /**
   * The name a type is known by: a named type's name; with generics, that of a generic type's base; Array for an
   * array. Null for other types.
   */
  @Nullable
  public static String getQualifiedNameMatchingType(@Nullable JSType type, boolean generics) {
    // Decorations are stripped first, so ?Foo gives Foo.
    type = unwrapDecorations(type);
    // With generics, Map<K, V> gives the name of Map.
    if (generics && type instanceof JSGenericTypeImpl generic) type = generic.getType();
    // With generics, T[] is named Array, the same as Array<T>.
    if (generics && type instanceof JSArrayType) return "Array";
    return type instanceof JSTypeImpl named ? named.getTypeName() : null;
  }

  /**
   * The type that carries the value: the type without null/undefined decorations.
   */
  @Nullable
  public static JSType getValuableType(@Nullable JSType type) {
    return unwrapDecorations(type);
  }

  public static boolean hasTypeArguments(@NotNull JSCallItem callItem) {
    // False for a call with no explicit type arguments, such as f() rather than f<T>().
    return callItem.getTypeArguments().length > 0;
  }

  /**
   * Whether values of the type can be spread into a list: arrays, tuples, Array, ReadonlyArray and Iterable, or a
   * union of such.
   */
  public static boolean isIterableCollectionType(@Nullable JSType type) {
    // Decorations are stripped at each level, so ?Array<T> counts.
    type = unwrapDecorations(type);
    if (type instanceof JSArrayType || type instanceof JSTupleType) return true;
    if (type instanceof JSUnionOrIntersectionType composite) {
      // Every part must be iterable. An empty union or intersection is not, although allMatch
      // alone would give true for it.
      return !composite.getTypes().isEmpty() && composite.getTypes().stream().allMatch(JSTypeUtils::isIterableCollectionType);
    }
    String name = getQualifiedNameMatchingType(type, true);
    // Matching is by exact name only.
    return "Array".equals(name) || "ReadonlyArray".equals(name) || "Iterable".equals(name);
  }

  public static boolean isNullOrUndefinedType(@Nullable JSType type) {
    // void is not included here. removeNullableComponents adds it on its own.
    return type instanceof JSNullType || type instanceof JSUndefinedType;
  }

  /**
   * Gives the type to the processor and, for each union or intersection the processor returns true on, its parts.
   */
  public static void processExpandedType(@NotNull Predicate<? super JSType> processor, @Nullable JSType type) {
    type = unwrapDecorations(type);
    // A false from the processor stops the descent into this type's parts only. Its siblings are
    // still visited.
    if (type == null || !processor.test(type)) return;
    if (type instanceof JSUnionOrIntersectionType composite) {
      for (JSType part : composite.getTypes()) processExpandedType(processor, part);
    }
  }

  /**
   * As above, with choices: substitute evaluates each type before it is given, expandAliases gives the type an alias
   * stands for instead of the alias, and expandComposites goes on into the parts of unions and intersections.
   */
  public static void processExpandedType(@NotNull Predicate<? super JSType> processor, @Nullable JSType type, boolean substitute,
                                         boolean expandAliases, boolean expandComposites) {
    type = unwrapDecorations(type);
    // Substitution happens after unwrapping and before the alias check, so an alias produced by
    // substitution is expanded too.
    if (type != null && substitute) type = type.substitute();
    if (type instanceof JSAliasTypeImpl alias && expandAliases) {
      // The alias itself is never given to the processor. A chain of aliases is followed link by
      // link.
      processExpandedType(processor, alias.getAlias(), substitute, true, expandComposites);
      return;
    }
    if (type == null || !processor.test(type)) return;
    if (expandComposites && type instanceof JSUnionOrIntersectionType composite) {
      // The substitute and expandAliases choices carry down into the parts.
      for (JSType part : composite.getTypes()) processExpandedType(processor, part, substitute, expandAliases, true);
    }
  }

  /**
   * The type with the mapping applied to it and to each type it is made of.
   */
  @NotNull
  public static JSType applyCompositeMapping(@NotNull JSType type, @NotNull Function.Mono<JSType> mapping) {
    return transformTypeHierarchySafe(type, mapping);
  }

  /**
   * What the type stands for under the substitutor: a bound generic parameter its value, an alias its type; other
   * types themselves.
   */
  @NotNull
  public static JSType expandForTypeSubstitutor(@NotNull JSType type, @NotNull JSTypeSubstitutor substitutor) {
    // A parameter the substitutor does not bind stays itself.
    if (type instanceof JSGenericParameterType parameter) {
      JSType value = substitutor.get(parameter.getGenericId());
      return value != null ? value : type;
    }
    // Only one level is expanded: an alias of an alias gives the inner alias.
    return type instanceof JSAliasTypeImpl alias ? alias.getAlias() : type;
  }

  /**
   * Supplies a type when asked.
   */
  @FunctionalInterface
  public interface TypeProvider {
    @Nullable
    JSType getType();
  }

  /**
   * The type the elements of an array literal have in common: the union of their types with literal types widened;
   * a spread adds the element type of what it spreads. Any when no element gives a type.
   */
  @NotNull
  public static JSType getCommonType(@NotNull List<? extends TypeProvider> providers, @NotNull com.intellij.psi.PsiElement context, boolean widen) {
    // A list rather than a set keeps element order for the union. With widening, [1, "a"] gives
    // number | string.
    List<JSType> types = new java.util.ArrayList<>();
    for (TypeProvider provider : providers) {
      JSType type = provider.getType();
      if (type instanceof com.intellij.lang.javascript.psi.types.JSSpreadTypeImpl spread) {
        // A spread of T[] adds T and a spread of a string adds string. A spread whose element type
        // cannot be found adds nothing.
        type = getIndexableComponentType(spread.getInnerType().substitute(), true, false);
      }
      // Elements without a type are skipped, not counted as any.
      if (type == null) continue;
      if (widen) type = widenLiteralTypes(type);
      // Duplicates are dropped by equals(), so [1, 2] widened gives number once.
      if (type != null && !types.contains(type)) types.add(type);
    }
    com.intellij.lang.javascript.psi.types.JSTypeSource source = com.intellij.lang.javascript.psi.types.JSTypeSourceFactory.createTypeSource(context, true);
    // No elements, or none with a type, gives any.
    if (types.isEmpty()) return com.intellij.lang.javascript.psi.types.JSAnyType.get(source);
    // A single type is returned as itself rather than as a one-part union.
    return types.size() == 1 ? types.get(0) : com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createUnionType(source, types);
  }

  /**
   * The type indexing a value of the type gives: an array's element type, the union of a tuple's, string for a string;
   * null for other types.
   */
  @Nullable
  public static JSType getIndexableComponentType(@Nullable JSType type, boolean allowStrings, boolean forWrite) {
    if (type instanceof com.intellij.lang.javascript.psi.types.JSArrayType array) return array.getType();
    // An empty tuple gives null rather than an empty union.
    if (type instanceof com.intellij.lang.javascript.psi.types.JSTupleType tuple && !tuple.getTypes().isEmpty()) {
      // [string, number] gives string | number.
      return com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createUnionType(type.getSource(), tuple.getTypes());
    }
    if (allowStrings && type instanceof com.intellij.lang.javascript.psi.types.primitives.JSStringType) {
      // Indexing a string gives a new string type that keeps the input's source.
      return new com.intellij.lang.javascript.psi.types.primitives.JSStringType(true, type.getSource(), com.intellij.lang.javascript.psi.types.JSTypeContext.INSTANCE);
    }
    return null;
  }

  /**
   * The type a call of a value of the type gives: the return type of its function type or first call signature; null
   * when it has none.
   */
  @Nullable
  public static JSType getReturnType(@NotNull JSType type, @NotNull JSCallItem callItem) {
    JSType substituted = type.substitute();
    // a record is called through its first call signature
    if (!(substituted instanceof JSFunctionType)) substituted = substituted.getFunctionTypes(new com.intellij.util.ProcessingContext(), false).findFirst().orElse(null);
    // Neither a function type nor a call signature: null.
    if (!(substituted instanceof JSFunctionType function)) return null;
    // the call's arguments and type arguments bind the function's type parameters
    JSType applied = com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator.getEvaluator(callItem.getPsiContext())
      .evaluateGenerics(function, callItem, function.getSourceElement(), com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator.DEFAULT_CONTEXT);
    // When evaluation does not give a function type, the unevaluated return type is used, so
    // generic parameters may remain in it.
    return (applied instanceof JSFunctionType appliedFunction ? appliedFunction : function).getReturnType();
  }

  /**
   * Whether members may be added to a value of the type by assigning them (a.x = 1): for no type, any, and inferred
   * JavaScript types.
   */
  public static boolean isNewPropertiesDefinitionAllowed(@Nullable JSType type, boolean strict) {
    // When no type is known, nothing restricts new members.
    if (type == null || type instanceof com.intellij.lang.javascript.psi.types.JSAnyType) return true;
    // A TypeScript type, or a JavaScript type written in code, does not allow adding members.
    return type.isJavaScript() && !type.isSourceStrict();
  }

  /**
   * Whether the type is written in code rather than inferred.
   */
  public static boolean isStrictType(@Nullable JSType type) {
    return type != null && type.isSourceStrict();
  }

  /**
   * The same type marked as written or inferred.
   */
  @NotNull
  public static JSType copyWithStrict(@NotNull JSType type, boolean strict) {
    return type.copyWithStrict(strict);
  }

  /**
   * Whether the type holds a part of the given class.
   */
  public static boolean hasTypes(@Nullable JSType type, @NotNull Class<? extends JSType> typeClass) {
    // isInstance matches subclasses of the class as well.
    return hasTypes(type, typeClass::isInstance);
  }

  /**
   * Whether the type is the type of one literal value ("a", 1, true); with enum literals also a member of an enum.
   */
  public static boolean isLiteralType(@Nullable JSType type, boolean withEnumLiterals) {
    if (type instanceof JSLiteralType) return true;
    // Resolution only happens when enum literals are asked for, because && stops early.
    return withEnumLiterals && type instanceof com.intellij.lang.javascript.psi.types.JSResolvableType resolvable &&
           resolvable.resolveType().isEnumLiteral();
  }

  /**
   * Whether the type is a literal type or holds one: "a", 1 | 2.
   */
  public static boolean isLiteralOrCompositeWithLiteralType(@Nullable JSType type) {
    // Enum members do not count here, unlike isLiteralType(t, true).
    return hasTypes(type, t -> t instanceof JSLiteralType);
  }

  /**
   * The type without its null and undefined parts (x! and the left side of ??): never when nothing else is left, the
   * same object when it had none.
   */
  @Nullable
  public static JSType removeNullableComponents(@Nullable JSType type) {
    // void counts as nullable here, unlike in isNullOrUndefinedType.
    return removeComponents(type, t -> isNullOrUndefinedType(t) || t instanceof JSVoidType);
  }

  /**
   * The type without its parts that are always falsy (the left side of ||): never when nothing else is left, the
   * same object when it had none.
   */
  @Nullable
  public static JSType removeFalsyComponents(@Nullable JSType type) {
    return removeComponents(type, com.intellij.lang.javascript.psi.types.JSTypeCastUtil::isFalsy);
  }

  /**
   * Only a top-level union is split. Any other type, intersections and nested unions included, is
   * tested as one whole.
   */
  @Nullable
  private static JSType removeComponents(@Nullable JSType type, @NotNull Predicate<JSType> remove) {
    if (type == null) return null;
    if (type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union) {
      List<JSType> kept = new java.util.ArrayList<>();
      for (JSType part : union.getTypes()) {
        if (!remove.test(part)) kept.add(part);
      }
      // When nothing is removed the same object comes back, so callers can compare with ==.
      if (kept.size() == union.getTypes().size()) return type;
      // When every part is removed the result is never, carrying the union's source.
      if (kept.isEmpty()) return new TypeScriptNeverJSTypeImpl(type.getSource());
      // One remaining part is returned bare: string | null gives string.
      return kept.size() == 1 ? kept.get(0) : com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createUnionType(type.getSource(), kept);
    }
    return remove.test(type) ? new TypeScriptNeverJSTypeImpl(type.getSource()) : type;
  }
}
