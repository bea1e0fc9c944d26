/*
 * The indexed access type T[K], holding an owner type and a key type. Substitution resolves it:
 * getParameterStrings turns the key into literal property names, each name is looked up in the
 * owner's record, and their types are joined into a union. If no names come out, the owner's index
 * signature is tried, and if that gives nothing, the type stays as itself. Serialization writes
 * the owner, then the key, and the reading constructor reads them in that order. Equivalence,
 * hashing, visiting and hierarchy transforms cover both parts.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An indexed access type: T[K], the type of the members of T under the keys K.
 */
public final class TypeScriptIndexedAccessJSTypeImpl extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull private final JSType myOwner;
  @NotNull private final JSType myParameterType;

  public TypeScriptIndexedAccessJSTypeImpl(@NotNull JSType owner, @NotNull JSType parameterType, @NotNull JSTypeSource source) {
    super(source);
    myOwner = owner;
    myParameterType = parameterType;
  }

  public TypeScriptIndexedAccessJSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myOwner = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
    // The order must match serialize: owner first, then key.
    myParameterType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.TYPE_SERIALIZER.write(myOwner, outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myParameterType, outputStream);
  }

  @NotNull
  public JSType getOwner() {
    return myOwner;
  }

  @NotNull
  public JSType getParameterType() {
    return myParameterType;
  }

  /**
   * The literal keys a key type stands for, in order: a string or number literal its text, a union the keys of its
   * parts, keyof T the property names of T, an alias or an enum with literal values the keys of what it stands for.
   * Empty when the keys are not all literals known here (string, a generic parameter, ...).
   */
  @NotNull
  public static Collection<String> getParameterStrings(@Nullable JSType type) {
    Set<String> result = new LinkedHashSet<>();
    // When collection fails, the keys gathered so far are dropped and an empty set comes back; a
    // key type of never also gives an empty set, but by succeeding with no keys.
    return collectParameterStrings(type, result) ? result : Set.of();
  }

  private static boolean collectParameterStrings(@Nullable JSType type, @NotNull Set<String> result) {
    // Decorations are stripped at each level of the recursion, unions and aliases included.
    type = JSTypeUtils.unwrapDecorations(type);
    // never adds no key but counts as success, so 'a' | never gives just a.
    if (type instanceof TypeScriptNeverJSTypeImpl) return true;
    if (type instanceof JSStringLiteralTypeImpl literal) {
      result.add(literal.getLiteral());
      return true;
    }
    if (type instanceof JSNumberLiteralTypeImpl literal) {
      // Number keys are kept as text so that substituteImpl can look them up like property names.
      result.add(literal.getValueAsString());
      return true;
    }
    if (type instanceof JSKeyofType keyof) {
      // Every property name of the referenced type counts, whatever the property's own type.
      for (JSRecordType.PropertySignature property : keyof.getReferencedType().asRecordType().getProperties()) {
        result.add(property.getMemberName());
      }
      return true;
    }
    if (type instanceof JSUnionType union) {
      for (JSType part : union.getTypes()) {
        // A single part that is not a fixed key fails the whole union: 'a' | string gives an empty
        // collection, not a.
        if (!collectParameterStrings(part, result)) return false;
      }
      return true;
    }
    if (type instanceof JSAliasTypeImpl alias) return collectParameterStrings(alias.getAlias(), result);
    if (type instanceof JSResolvableType resolvable) {
      JSResolvedTypeInfo info = resolvable.resolveType();
      // Aliases go on to the type they stand for; enums with literal values, and their members, go
      // on to their value type.
      if (info.getAliasedType() != null) return collectParameterStrings(info.getAliasedType(), result);
      if (info.isEnumWithLiteralValues() || info.isEnumLiteral()) return collectParameterStrings(info.getValueType(), result);
    }
    // Anything else, such as string or a generic parameter, is not a fixed set of keys.
    return false;
  }

  /**
   * The type the access stands for: with literal keys that all name properties of the owner, the union of their
   * types; else the owner's index signature for a string or number key; else itself.
   */
  @Override
  @Nullable
  protected JSType substituteImpl(@NotNull com.intellij.lang.javascript.psi.JSTypeSubstitutionContext context) {
    // Both parts are substituted first, so a key given by a generic parameter can turn into
    // literals before the keys are collected.
    JSRecordType record = myOwner.substitute().asRecordType();
    JSType parameter = myParameterType.substitute();
    java.util.List<JSType> types = new java.util.ArrayList<>();
    for (String key : getParameterStrings(parameter)) {
      JSRecordType.PropertySignature property = record.findPropertySignature(key);
      // One key that is missing or has no type leaves the whole access unresolved, and keys
      // already found are not returned.
      if (property == null || property.getJSType() == null) return this;
      types.add(property.getJSType());
    }
    // With owner {a: string; b: number} and key 'a' | 'b', the loop gathers string and number, and
    // the result is string | number. An empty key list skips to the index signature.
    if (!types.isEmpty()) return JSCompositeTypeFactory.createUnionType(getSource(), types);
    JSType indexed = com.intellij.lang.javascript.psi.types.evaluable.JSApplyIndexedAccessType.getComponentTypeFromIndexSignature(record, parameter);
    // If the index signature gives nothing, the type stays as itself, so an unresolved access
    // survives substitution.
    return indexed != null ? indexed : this;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Parentheses go around an owner that needs them, so that [K] is not read as applying to only
    // part of the owner.
    boolean wrap = JSTypeUtils.isNeedWrapTypeForSerialization(myOwner);
    if (wrap) builder.append("(");
    myOwner.buildTypeText(format, builder);
    if (wrap) builder.append(")");
    builder.append("[");
    myParameterType.buildTypeText(format, builder);
    builder.append("]");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    TypeScriptIndexedAccessJSTypeImpl other = (TypeScriptIndexedAccessJSTypeImpl)type;
    return myOwner.isEquivalentTo(other.myOwner, context, allowResolve) &&
           myParameterType.isEquivalentTo(other.myParameterType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(getClass().getName(), myOwner, myParameterType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myOwner.accept(visitor);
    myParameterType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType owner = JSTypeUtils.transformTypeHierarchySafe(myOwner, childTransform);
    JSType parameter = JSTypeUtils.transformTypeHierarchySafe(myParameterType, childTransform);
    // A new instance is built only when either part changed by reference; otherwise this one and
    // its source are kept.
    return owner == myOwner && parameter == myParameterType ? this : new TypeScriptIndexedAccessJSTypeImpl(owner, parameter, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Always a new instance with both parts kept as they are; only the source changes.
    return new TypeScriptIndexedAccessJSTypeImpl(myOwner, myParameterType, source);
  }
}
