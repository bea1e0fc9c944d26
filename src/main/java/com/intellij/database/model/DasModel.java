package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** A model of a database: its objects and how their names are folded. */
public interface DasModel extends CasingProvider {
  @NotNull MetaModel getMetaModel();
}
