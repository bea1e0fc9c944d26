package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.BasicModel;
import org.jetbrains.annotations.NotNull;

/** A model of a Redshift cluster. */
public interface RsModel extends BasicModel {
  @Override
  @NotNull RsRoot getRoot();
}
