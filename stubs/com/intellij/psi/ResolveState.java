// Stand-in for the IDE platform's ResolveState: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public final class ResolveState {
  private static final ResolveState INITIAL = new ResolveState(Map.of());
  private final Map<Key<?>, Object> myValues;

  private ResolveState(Map<Key<?>, Object> values) {
    myValues = values;
  }

  public static @NotNull ResolveState initial() {
    return INITIAL;
  }

  public <T> @NotNull ResolveState put(@NotNull Key<T> key, T value) {
    Map<Key<?>, Object> map = new HashMap<>(myValues);
    if (value == null) map.remove(key);
    else map.put(key, value);
    return new ResolveState(map);
  }

  @SuppressWarnings("unchecked")
  public <T> T get(@NotNull Key<T> key) {
    return (T)myValues.get(key);
  }
}
