package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.basic.BasicModel;
import org.jetbrains.annotations.NotNull;

/** A model of a CockroachDB server. */
public interface CRoachModel extends BasicModel {
  /**
   * Narrows the root to CRoachRoot so callers need no cast; never null.
   */
  @Override
  @NotNull CRoachRoot getRoot();
}
