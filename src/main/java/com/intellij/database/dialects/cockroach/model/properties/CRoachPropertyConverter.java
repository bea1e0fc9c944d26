/*
 * Extends the Postgres-family converters with a meta type that turns the generation kind enum into
 * text and back.
 */
package com.intellij.database.dialects.cockroach.model.properties;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PropertyConverter;

/** How the properties of CockroachDB models are stored as text, beyond {@link PgGPlumBasePropertyConverter}. */
public interface CRoachPropertyConverter extends PgGPlumBasePropertyConverter {
  /**
   * Import goes through the static method below, and export reuses PropertyConverter.export.
   */
  BasicMetaType<CRoachGenerationKind> T_CROACH_GENERATION_KIND = new BasicMetaType<>(
    CRoachGenerationKind.class, CRoachPropertyConverter::importCRoachGenerationKind, v -> PropertyConverter.export(v)
  );

  /**
   * Delegates to PropertyConverter.importEnum, passing CRoachGenerationKind.class so the text is
   * read as one of its constants.
   */
  static CRoachGenerationKind importCRoachGenerationKind(String text) {
    return PropertyConverter.importEnum(CRoachGenerationKind.class, text);
  }
}
