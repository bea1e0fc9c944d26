package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds unions and intersections: nested ones of the same kind are flattened, repeats dropped, a single type stands
 * for itself and no type at all is never.
 */
public final class JSCompositeTypeFactory {
  private JSCompositeTypeFactory() {
  }

  @NotNull
  public static JSType createUnionType(@NotNull JSTypeSource source, JSType... types) {
    // With no arguments the list is empty and the result is never.
    return createUnionType(source, Arrays.asList(types));
  }

  @NotNull
  public static JSType createUnionType(@NotNull JSTypeSource source, @NotNull Collection<? extends JSType> types) {
    // Nested unions are opened into this one, so (A | B) | C gives A | B | C.
    List<JSType> flat = JSCompositeTypeBaseImpl.flattenTypes(StreamEx.of(types), JSUnionType.class);
    // A lone type is returned as it is and keeps its own source, not the one passed in. Only two
    // or more types make a new union.
    return simple(source, flat) != null ? simple(source, flat) : new JSUnionTypeImpl(source, flat);
  }

  @NotNull
  public static JSType createIntersectionType(@NotNull List<? extends JSType> types, @NotNull JSTypeSource source) {
    List<JSType> flat = JSCompositeTypeBaseImpl.flattenTypes(StreamEx.of(types), JSIntersectionType.class);
    return simple(source, flat) != null ? simple(source, flat) : new JSIntersectionTypeImpl(source, flat);
  }

  private static JSType simple(@NotNull JSTypeSource source, @NotNull List<JSType> types) {
    // Shared by both kinds, so an empty intersection also yields never.
    if (types.isEmpty()) return new TypeScriptNeverJSTypeImpl(source);
    return types.size() == 1 ? types.get(0) : null;
  }

  /**
   * The tuple type of the given elements; strict marks it as written. optionalStart is the first optional element, or
   * -1.
   */
  @NotNull
  public static JSType createTupleType(@NotNull JSTypeSource source, @NotNull List<? extends JSType> types, boolean strict,
                                       int optionalStart, boolean readonly) {
    // The source is rebuilt only when its explicitly declared flag differs from strict. A source
    // that already matches is reused as it is.
    JSTypeSource tupleSource = source.isExplicitlyDeclared() == strict
                               ? source
                               : new JSTypeSource(source.getSourceElement(), source.getLanguage(), strict);
    return new JSTupleTypeImpl(tupleSource, types, optionalStart, readonly);
  }

  /**
   * keyof Type: the keys of the type.
   */
  @NotNull
  public static JSType createKeyOfType(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSKeyofType(type, source);
  }

  /**
   * The indexed access type Owner[Parameter].
   */
  @NotNull
  public static JSType createIndexedAccessType(@NotNull JSType owner, @NotNull JSType parameterType, @NotNull JSTypeSource source) {
    return new TypeScriptIndexedAccessJSTypeImpl(owner, parameterType, source);
  }

  /**
   * The mapped type { readonly [K in Parameter as Name]?: Result }, with the flags in the order of its constructor.
   */
  @NotNull
  public static JSType createMappedType(@NotNull JSTypeSource source, boolean readonly, boolean optional, boolean minusReadonly,
                                        boolean minusOptional, @NotNull JSTypeSubstitutor.JSTypeGenericId parameterId,
                                        @NotNull JSType parameterType, @NotNull JSType resultType, @Nullable JSType nameType) {
    return new TypeScriptMappedJSTypeImpl(source, readonly, optional, minusReadonly, minusOptional, parameterId, parameterType,
                                          resultType, nameType);
  }

  /**
   * The conditional type Checked extends Test ? IfTrue : IfFalse.
   */
  @NotNull
  public static JSType createConditionalType(@NotNull JSTypeSource source, @NotNull JSType checkedType, @NotNull JSType testType,
                                             @NotNull JSType typeIfTrue, @NotNull JSType typeIfFalse) {
    return new TypeScriptConditionalTypeJSTypeImpl(source, checkedType, testType, typeIfTrue, typeIfFalse);
  }

  /**
   * The union of the types as context gives them (a call's result with extra library types).
   */
  @NotNull
  public static JSType createContextualUnionType(@NotNull java.util.Collection<? extends JSType> types, @NotNull JSTypeSource source) {
    // No contextual marker is kept; the result is the ordinary union createUnionType makes.
    return createUnionType(source, types);
  }

  /**
   * The intersection of the types; with optimize, types that stand twice are kept once.
   */
  @NotNull
  public static JSType createIntersectionType(@NotNull List<? extends JSType> types, @NotNull JSTypeSource source, boolean optimize) {
    // LinkedHashSet drops repeats by equals and keeps each type at its first place, so A & B & A
    // becomes A & B.
    return createIntersectionType(optimize ? new java.util.ArrayList<>(new java.util.LinkedHashSet<>(types)) : types, source);
  }
}
