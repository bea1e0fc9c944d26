package com.intellij.lang.javascript.ecmascript6.types;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Hash codes of the parts of a type that are the same from one run to the next: enum constants count by their
 * ordinal, a list by order, any other collection by its members alone.
 */
public final class JSTypeHashCodeUtil {
  private JSTypeHashCodeUtil() {
  }

  public static int getHashCode(@NotNull Collection<?> items) {
    int result = 0;
    for (Object item : items) {
      // Ordinal + 1 is stable between runs, unlike an enum's identity hash. The + 1 keeps the
      // first constant from hashing as null does (0).
      int hash = item instanceof Enum<?> e ? e.ordinal() + 1 : Objects.hashCode(item);
      // A list [a, b] gives 31 * h(a) + h(b), wrapping on overflow. A set sums its members, so
      // order does not matter.
      result = items instanceof List ? 31 * result + hash : result + hash;
    }
    return result;
  }
}
