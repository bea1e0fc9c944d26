package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps generic parameters to the types that stand for them; EMPTY maps none.
 */
public interface JSTypeSubstitutor {
  /**
   * Answers null for every id and keeps the default empty key set, so isEmpty is true.
   */
  JSTypeSubstitutor EMPTY = id -> null;

  @Nullable
  JSType get(@NotNull JSTypeGenericId id);

  /**
   * The ids this substitutor maps; none for a plain lookup function.
   */
  @NotNull
  default Set<JSTypeGenericId> keys() {
    return Collections.emptySet();
  }

  /**
   * Goes by keys() alone, so a substitutor that maps ids without listing them still reports empty.
   */
  default boolean isEmpty() {
    return keys().isEmpty();
  }

  /**
   * Names one generic parameter.
   */
  abstract class JSTypeGenericId {
    @NotNull
    public abstract String getName();
  }

  /**
   * A generic parameter known by its name alone; equal names are one parameter.
   */
  final class StringGenericId extends JSTypeGenericId {
    @NotNull private final String myName;

    public StringGenericId(@NotNull String name) {
      myName = name;
    }

    @Override
    @NotNull
    public String getName() {
      return myName;
    }

    @Override
    public boolean equals(Object o) {
      // Equal only to another StringGenericId with the same name; hashCode uses the name alone to
      // match.
      return o instanceof StringGenericId other && myName.equals(other.myName);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myName);
    }
  }
}
