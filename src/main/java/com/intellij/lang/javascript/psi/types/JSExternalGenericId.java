package com.intellij.lang.javascript.psi.types;

import org.jetbrains.annotations.NotNull;

/**
 * The id under which a substitutor carries a type from outside the call (the type the result is applied to).
 */
public final class JSExternalGenericId extends JSTypeSubstitutor.JSTypeGenericId {
  public static final JSExternalGenericId INSTANCE = new JSExternalGenericId();

  private JSExternalGenericId() {
  }

  @Override
  public @NotNull String getName() {
    // The leading # keeps this name apart from any type parameter name written in code.
    return "#external";
  }
}
