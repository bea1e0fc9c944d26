package com.intellij.database.model;

import com.intellij.database.util.Casing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells how names of a kind of object are folded, optionally in the context of an object. */
public interface CasingProvider {
  /**
   * Context may be null; then the kind alone decides.
   */
  @NotNull Casing getCasing(@NotNull ObjectKind kind, @Nullable DasObject context);
}
