package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type seen as the set of members it exposes.
 */
public interface JSRecordType extends JSType {
  /**
   * The property of the given name, or null when the type has none.
   */
  @Nullable
  default boolean hasMembers() {
    return !getTypeMembers().isEmpty();
  }

  /**
   * The index signature of the kind; null when the type has none.
   */
  @org.jetbrains.annotations.Nullable
  default IndexSignature findIndexer(@NotNull IndexSignatureKind kind) {
    for (TypeMember member : getTypeMembers()) {
      // The first matching indexer in member order is returned; later ones of the same kind are
      // never returned.
      if (member instanceof IndexSignature indexer && indexer.getIndexSignatureKind() == kind) return indexer;
    }
    return null;
  }

  default PropertySignature findPropertySignature(@NotNull String name) {
    return null;
  }

  /** Whether a named property of the type has the name. */
  default boolean hasProperty(@NotNull String name) {
    // Matches by member name only, so optional properties count too.
    return getProperties().stream().anyMatch(property -> name.equals(property.getMemberName()));
  }

  default boolean hasProperties() {
    return !getProperties().isEmpty();
  }

  default boolean hasIndexers() {
    // An index signature of any kind counts.
    return getTypeMembers().stream().anyMatch(member -> member instanceof IndexSignature);
  }

  /** The call and construct signatures among the members. */
  @NotNull
  default List<CallSignature> getCallSignatures() {
    // Collects both call and construct signatures; isConstruct tells them apart.
    List<CallSignature> result = new ArrayList<>();
    for (TypeMember member : getTypeMembers()) {
      if (member instanceof CallSignature signature) result.add(signature);
    }
    return result;
  }

  /**
   * The members in the order they are written.
   */
  @NotNull
  default List<TypeMember> getTypeMembers() {
    // With the default empty list, every has-check is false and every collecting method returns an
    // empty list.
    return List.of();
  }

  /**
   * The named properties among the members.
   */
  @NotNull
  default List<PropertySignature> getProperties() {
    List<PropertySignature> result = new ArrayList<>();
    for (TypeMember member : getTypeMembers()) {
      if (member instanceof PropertySignature property) result.add(property);
    }
    return result;
  }

  /**
   * How a member came to be: declared (Default), or made by a mapped type, with the modifiers that mapped type set:
   * ? or -? (Optional, Required) and readonly or -readonly (Readonly, Mutable). Where both of a pair are set, ? and
   * readonly win, as they do for the property itself.
   */
  enum MemberSourceKind {
    Default, MappedNoStatus, MappedOptional, MappedRequired, MappedReadonly, MappedMutable,
    MappedOptionalReadonly, MappedOptionalMutable, MappedRequiredReadonly, MappedRequiredMutable;

    @NotNull
    public static MemberSourceKind getMappedKind(boolean optional, boolean minusOptional, boolean readonly, boolean minusReadonly) {
      // Optional beats minusOptional and readonly beats minusReadonly: (true, false, false, true)
      // gives MappedOptionalMutable.
      String optionalPart = optional ? "Optional" : minusOptional ? "Required" : "";
      String readonlyPart = readonly ? "Readonly" : minusReadonly ? "Mutable" : "";
      String name = "Mapped" + optionalPart + readonlyPart;
      // All flags false gives just "Mapped", which names no constant and so maps to
      // MappedNoStatus; every other combination names an existing constant.
      return name.equals("Mapped") ? MappedNoStatus : valueOf(name);
    }
  }

  /**
   * The code elements a member comes from (the declarations of a property, say).
   */
  interface MemberSource {
    @NotNull
    List<PsiElement> getAllSourceElements();

    default boolean isEmpty() {
      return getAllSourceElements().isEmpty();
    }

    /** The element the member comes from when it comes from exactly one; else null. */
    @Nullable
    default PsiElement getSingleElement() {
      List<PsiElement> elements = getAllSourceElements();
      // Zero or several source elements both give null.
      return elements.size() == 1 ? elements.get(0) : null;
    }

    @NotNull
    default MemberSourceKind getKind() {
      return MemberSourceKind.Default;
    }

    /**
     * The same elements, marked as coming to the member the given way.
     */
    @NotNull
    default MemberSource copyWithKind(@NotNull MemberSourceKind kind) {
      // The factory makes a new source, even when the kind is unchanged.
      return JSRecordMemberSourceFactory.createSource(getAllSourceElements(), kind);
    }
  }

  /**
   * A named property of a record type: name?: Type.
   */
  enum IndexSignatureKind { STRING, NUMERIC, SYMBOL, OTHER }

  interface PropertySignature extends TypeMember {
    @NotNull
    String getMemberName();

    /**
     * Whether the name is a name a property can be looked up by; a computed key that is no literal is not.
     */
    default boolean hasValidName() {
      // By default only an empty member name counts as not valid.
      return !getMemberName().isEmpty();
    }

    @Nullable
    JSType getJSType();

    boolean isOptional();

    @NotNull
    MemberSource getMemberSource();

    /**
     * Whether the property cannot be assigned (readonly).
     */
    default boolean isConst() {
      return false;
    }
  }

  /**
   * An index signature: [key: KeyType]: ValueType.
   */
  interface IndexSignature extends TypeMember {
    @NotNull
    JSType getMemberParameterType();

    /**
     * What the signature indexes by: strings, numbers or symbols.
     */
    @NotNull
    default IndexSignatureKind getIndexSignatureKind() {
      JSType key = getMemberParameterType();
      if (key instanceof com.intellij.lang.javascript.psi.types.primitives.JSNumberType) return IndexSignatureKind.NUMERIC;
      if (key instanceof com.intellij.lang.javascript.psi.types.primitives.JSSymbolType) return IndexSignatureKind.SYMBOL;
      // Checked in the order number, symbol, string; any other key type is OTHER.
      return key instanceof com.intellij.lang.javascript.psi.types.primitives.JSStringType ? IndexSignatureKind.STRING : IndexSignatureKind.OTHER;
    }

    @NotNull
    JSType getMemberType();
  }

  /**
   * A member of a record type: a property, an index or a call signature.
   */
  interface TypeMember {
    /** The same member with each type in it put through the transform; a member without types is itself. */
    @NotNull
    default TypeMember copyTypeHierarchy(@NotNull com.intellij.util.Function<? super JSType, ? extends JSType> transform) {
      return this;
    }

    /** Whether the member means the same as the other one. */
    default boolean isEquivalentTo(@Nullable TypeMember other, @Nullable com.intellij.util.ProcessingContext context, boolean allowResolve) {
      // Plain equals by default; context and allowResolve are not used.
      return equals(other);
    }
  }

  /**
   * A call signature (a call or, with new, a construction) of a record type.
   */
  interface CallSignature extends TypeMember {
    boolean isConstruct();

    /** Whether the signature is called with new. */
    default boolean hasNew() {
      return isConstruct();
    }

    @NotNull
    JSFunctionType getFunctionType();
  }
}
