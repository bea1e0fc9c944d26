package com.intellij.database.dialects.postgres.model.properties;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PropertyConverter;

/** How the properties of PostgreSQL models are stored as text, beyond {@link PgGPlumBasePropertyConverter}. */
public interface PgPropertyConverter extends PgGPlumBasePropertyConverter {
  BasicMetaType<PgRoutineConcurrencyKind> T_PG_ROUTINE_CONCURRENCY_KIND = new BasicMetaType<>(
    PgRoutineConcurrencyKind.class, PgPropertyConverter::importPgRoutineConcurrencyKind, v -> PropertyConverter.export(v)
  );

  static PgRoutineConcurrencyKind importPgRoutineConcurrencyKind(String text) {
    return PropertyConverter.importEnum(PgRoutineConcurrencyKind.class, text);
  }
}
