package com.intellij.database.model;

import com.intellij.database.Dbms;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** What a model is a model of: its database system. */
public interface MetaModel {
  @NotNull Dbms getDbms();

  /**
   * The paths from objects of the kind up to the root, each from the kind itself to {@link ObjectKind#ROOT}; none
   * when the model holds no objects of the kind.
   */
  default @NotNull JBIterable<List<ObjectKind>> getPathsToRoot(@NotNull ObjectKind kind) {
    // With this default, findKind finds no kind at all.
    return JBIterable.empty();
  }

  /** The descriptions of the objects of the kind in the model's tree of kinds; none for a model that has no such tree. */
  default @NotNull JBIterable<?> findMetaObjects(@NotNull ObjectKind kind) {
    return JBIterable.empty();
  }

  /** The kind of the code that objects of this model can have, or null. */
  default @Nullable ObjectKind findKind(@NotNull String code) {
    // A kind counts only when it is registered under the code and the model has a path from it to
    // the root. For example, "table" in a model without tables gives null.
    ObjectKind kind = ObjectKind.ourKinds.get(code);
    return kind != null && getPathsToRoot(kind).first() != null ? kind : null;
  }
}
