package com.intellij.lang.javascript.psi.resolve.generic;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A substitutor that can be filled: generic ids in the order they were put, each with its type.
 */
public final class JSTypeSubstitutorImpl implements JSTypeSubstitutor {
  /**
   * Keys keep their insertion order. Putting an id again replaces its type but keeps its place.
   */
  private final Map<JSTypeGenericId, JSType> myMap = new LinkedHashMap<>();

  public JSTypeSubstitutorImpl() {
  }

  public JSTypeSubstitutorImpl(@NotNull JSTypeSubstitutor copyFrom) {
    putAll(copyFrom);
  }

  @Override
  public @Nullable JSType get(@NotNull JSTypeGenericId id) {
    return myMap.get(id);
  }

  /**
   * A null type still binds the id: containsId is then true while get gives null.
   */
  public void put(@NotNull JSTypeGenericId id, @Nullable JSType type) {
    myMap.put(id, type);
  }

  /**
   * Binds a generic parameter of plain JavaScript (a JSDoc template), which is known by its name.
   */
  public void putForJSGenerics(@NotNull String name, @Nullable JSType type) {
    put(new StringGenericId(name), type);
  }

  public boolean containsId(@NotNull JSTypeGenericId id) {
    return myMap.containsKey(id);
  }

  public void putAll(@NotNull JSTypeSubstitutor other) {
    for (JSTypeGenericId id : other.keys()) {
      // An id already here takes the other's type but keeps its place.
      myMap.put(id, other.get(id));
    }
  }

  @Override
  public @NotNull Set<JSTypeGenericId> keys() {
    // A read-only view of the live key set, so later puts show through it.
    return Collections.unmodifiableSet(myMap.keySet());
  }

  @Override
  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  /**
   * A copy with every value passed through the transform.
   */
  public @NotNull JSTypeSubstitutorImpl transformValues(@NotNull Function<? super JSType, ? extends JSType> transform) {
    JSTypeSubstitutorImpl result = new JSTypeSubstitutorImpl();
    // Null types stay null and never reach the transform.
    myMap.forEach((id, type) -> result.put(id, type == null ? null : transform.apply(type)));
    return result;
  }

  public static @NotNull JSTypeSubstitutorImpl of(@NotNull JSTypeSubstitutor substitutor) {
    // An instance of this class comes back as it is, not copied, so putting into the result
    // changes the argument.
    return substitutor instanceof JSTypeSubstitutorImpl impl ? impl : new JSTypeSubstitutorImpl(substitutor);
  }

  /**
   * The ids of both; for an id in both, the value of {@code to} wins.
   */
  public static @NotNull JSTypeSubstitutor combine(@NotNull JSTypeSubstitutor from, @NotNull JSTypeSubstitutor to) {
    // When one side is empty the other comes back as that same object, not a copy.
    if (to.isEmpty()) return from;
    if (from.isEmpty()) return to;
    JSTypeSubstitutorImpl result = new JSTypeSubstitutorImpl(from);
    result.putAll(to);
    return result;
  }

  /**
   * {@code to} with {@code from} applied into each of its values, combined over {@code from}.
   */
  public static @NotNull JSTypeSubstitutor combineWithApplying(@NotNull JSTypeSubstitutor from,
                                                               @NotNull JSTypeSubstitutor to,
                                                               @NotNull BiFunction<? super JSType, ? super JSTypeSubstitutor, ? extends JSType> apply) {
    // With nothing to apply, to comes back unchanged. Example: from {T: string} and to {U:
    // Array<T>} give {T: string, U: Array<string>} when apply substitutes.
    if (from.isEmpty()) return to;
    JSTypeSubstitutorImpl applied = of(to).transformValues(type -> apply.apply(type, from));
    return combine(from, applied);
  }

  @Override
  public String toString() {
    return myMap.toString();
  }
}
