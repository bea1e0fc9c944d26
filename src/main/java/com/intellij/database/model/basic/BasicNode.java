package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/** A node of a model's tree: an element or a family of elements. */
public interface BasicNode {
  /** The name the node is shown under. */
  default @Nullable String getDisplayName() { return null; }
}
