package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.IdentityHashMap;
import java.util.Map;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

/**
 * A transform over a type hierarchy that gives the same type object the same result, computing it once.
 */
public class JSCacheableTypeTransformer implements Function<JSType, JSType> {
  @NotNull private final java.util.function.Function<? super JSType, ? extends JSType> myTransform;
  /**
   * Keyed by identity, so equal but distinct type objects are transformed separately.
   */
  private final Map<JSType, JSType> myCache = new IdentityHashMap<>();

  public JSCacheableTypeTransformer(@NotNull java.util.function.Function<? super JSType, ? extends JSType> transform) {
    myTransform = transform;
  }

  @Override
  public JSType fun(JSType type) {
    JSType cached = myCache.get(type);
    // A null result is not remembered, so the transform runs again for that type on the next call.
    if (cached == null) {
      cached = myTransform.apply(type);
      myCache.put(type, cached);
    }
    return cached;
  }
}
