package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaModel;
import org.jetbrains.annotations.NotNull;

/** A model of one database system: a tree of elements under one root, described by its meta model. */
public interface BasicModel {
  /**
   * Never null, so getDbms can call through it; getDbms still gives null while the root keeps its
   * default.
   */
  @NotNull BasicRoot getRoot();

  @NotNull BasicMetaModel<?> getMetaModel();

  /** Grows each time an element of the model changes. */
  long getModificationCount();

  /** The database system of the model: that of its root. */
  default @org.jetbrains.annotations.Nullable com.intellij.database.Dbms getDbms() { return getRoot().getDbms(); }
}
