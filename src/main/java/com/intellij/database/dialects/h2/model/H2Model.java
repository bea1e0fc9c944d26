package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModModel;
import org.jetbrains.annotations.NotNull;

/** A model of an H2 server: its databases, their schemas and what is in them. */
public interface H2Model extends BasicModModel {
  /**
   * Narrows the root to H2Root, so callers reach databases without a cast.
   */
  @Override
  @NotNull H2Root getRoot();
}
