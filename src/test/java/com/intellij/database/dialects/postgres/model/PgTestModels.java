package com.intellij.database.dialects.postgres.model;

/** Gives tests of other packages a new PostgreSQL model. */
public final class PgTestModels {
  private PgTestModels() {
  }

  public static PgModel newModel() {
    return PgImplModel.META.newModel();
  }
}
