package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseArgument;

public interface PgRoutineArgument extends PgGPlumBaseArgument {
  boolean isVariadic();
  void setVariadic(boolean variadic);
}
