// Stand-in for the IDE platform's UnorderedPair: only what this project calls; a pair equal to its swap.
package com.intellij.openapi.util;

import java.util.Objects;

public final class UnorderedPair<T> {
  public final T first;
  public final T second;

  public UnorderedPair(T first, T second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof UnorderedPair<?> other)) return false;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second) ||
           Objects.equals(first, other.second) && Objects.equals(second, other.first);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(first) + Objects.hashCode(second);
  }
}
