/*
 * Holds two multimaps from generic parameter ids to types, a plain mapping and a deep mapping.
 * Both are stored and returned without copying, so changes made through a getter are seen by every
 * holder of the same object.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;

public final class JSGenericMappings {
  @NotNull
  private final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> myMapping;
  @NotNull
  private final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> myDeepMapping;

  public JSGenericMappings() {
    this(new MultiMap<>(), new MultiMap<>());
  }

  public JSGenericMappings(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> mappings) {
    // The deep mapping starts empty and belongs to this instance alone.
    this(mappings, new MultiMap<>());
  }

  private JSGenericMappings(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> mapping,
                            @NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> deepMapping) {
    myMapping = mapping;
    myDeepMapping = deepMapping;
  }

  @NotNull
  public JSGenericMappings copyWithMapping(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> mapping) {
    // The new object shares this object's deep-mapping instance, so later entries added to it show
    // through both; only the plain mapping is replaced.
    return new JSGenericMappings(mapping, getDeepMapping());
  }

  @NotNull
  public MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> getMapping() {
    return myMapping;
  }

  @NotNull
  public MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> getDeepMapping() {
    return myDeepMapping;
  }
}
