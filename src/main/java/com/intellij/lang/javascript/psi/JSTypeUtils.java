package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.Function;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over types.
 */
public final class JSTypeUtils {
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
   * Transforms the type and the types nested in it; a transform that gives null leaves the type as it was.
   */
  @NotNull
  public static JSType transformTypeHierarchySafe(@NotNull JSType type, @NotNull Function<? super JSType, ? extends JSType> transform) {
    JSType result = type.transformTypeHierarchy(transform);
    return result != null ? result : type;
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
    return type.getTypes().stream()
      .filter(t -> !(t instanceof TypeScriptNeverJSTypeImpl))
      .filter(t -> strictNullChecks || !(t instanceof JSNullType || t instanceof JSUndefinedType || t instanceof JSVoidType));
  }

  /**
   * The signatures of an intersection: those of all its parts, as overloads, each once.
   */
  @NotNull
  public static Stream<JSType> mergeWithMixins(@NotNull List<JSType> signatures) {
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
      if (signatures.size() != 1) return null;
      JSType signature = signatures.get(0);
      if (first == null) first = signature;
      else if (!first.isEquivalentTo(signature, null, false)) return null;
    }
    return first == null ? null : Stream.of(first);
  }

  /**
   * The type without its null/undefined decorations.
   */
  @NotNull
  public static JSType unwrapType(@NotNull JSType type) {
    while (type instanceof JSDecoratedType decorated) type = decorated.getOriginalType();
    return type;
  }
}
