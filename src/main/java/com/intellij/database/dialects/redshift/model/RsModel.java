package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModel;
import org.jetbrains.annotations.NotNull;

/** A model of a Redshift cluster. */
public interface RsModel extends BasicModel {
  /**
   * Narrows the root to RsRoot, so callers reach databases, users and groups without a cast.
   */
  @Override
  @NotNull RsRoot getRoot();
}
