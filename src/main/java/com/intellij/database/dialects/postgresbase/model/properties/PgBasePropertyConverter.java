/*
 * Defines the text forms of the PostgreSQL-specific property types. Each BasicMetaType pairs a
 * class with an import function from text and an export function to text. The enum types import
 * through PropertyConverter.importEnum and export through PropertyConverter.export. Grants go
 * through PgObjectGrantController and Grants.serialize, and the time-zone map uses its own line
 * format. Property keys in the model interfaces refer to these constants.
 */
package com.intellij.database.dialects.postgresbase.model.properties;

import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** How the properties of PostgreSQL-like models are stored as text, beyond {@link PropertyConverter}. */
public interface PgBasePropertyConverter extends PropertyConverter {
  BasicMetaType<PgDateInputStyle> T_PG_DATE_INPUT_STYLE = new BasicMetaType<>(
    PgDateInputStyle.class, PgBasePropertyConverter::importPgDateInputStyle, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgDataTypeSubKind> T_PG_DATA_TYPE_SUB_KIND = new BasicMetaType<>(
    PgDataTypeSubKind.class, PgBasePropertyConverter::importPgDataTypeSubKind, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgRoutineKind> T_PG_ROUTINE_KIND = new BasicMetaType<>(
    PgRoutineKind.class, PgBasePropertyConverter::importPgRoutineKind, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgVolatilityKind> T_PG_VOLATILITY_KIND = new BasicMetaType<>(
    PgVolatilityKind.class, PgBasePropertyConverter::importPgVolatilityKind, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgOperatorKind> T_PG_OPERATOR_KIND = new BasicMetaType<>(
    PgOperatorKind.class, PgBasePropertyConverter::importPgOperatorKind, v -> PropertyConverter.export(v)
  );
  /**
   * The raw Grants and Map classes stand for the generic types, since a Java class literal cannot
   * carry type arguments.
   */
  BasicMetaType<Grants<PgObjectGrant>> T_GRANTS_OF_PG_OBJECT_GRANT = new BasicMetaType<>(
    Grants.class, PgBasePropertyConverter::importGrantsPgObjectGrant, Grants::serialize
  );
  BasicMetaType<Map<String, PgTimeZone>> T_MAP_OF_STRING_PG_TIME_ZONE = new BasicMetaType<>(
    Map.class, PgBasePropertyConverter::importMapOfStringPgTimeZone, PgBasePropertyConverter::exportMapOfStringPgTimeZone
  );

  static PgDateInputStyle importPgDateInputStyle(String text) {
    return PropertyConverter.importEnum(PgDateInputStyle.class, text);
  }

  static PgDataTypeSubKind importPgDataTypeSubKind(String text) {
    return PropertyConverter.importEnum(PgDataTypeSubKind.class, text);
  }

  static PgRoutineKind importPgRoutineKind(String text) {
    return PropertyConverter.importEnum(PgRoutineKind.class, text);
  }

  static PgVolatilityKind importPgVolatilityKind(String text) {
    return PropertyConverter.importEnum(PgVolatilityKind.class, text);
  }

  static PgOperatorKind importPgOperatorKind(String text) {
    return PropertyConverter.importEnum(PgOperatorKind.class, text);
  }

  static @NotNull Grants<PgObjectGrant> importGrantsPgObjectGrant(@Nullable String text) {
    return PgObjectGrantController.INSTANCE.read(text);
  }

  /** One zone a line: its name, abbreviation and daylight flag apart by tabs; an empty map stores nothing. */
  static @Nullable String exportMapOfStringPgTimeZone(@NotNull Map<String, PgTimeZone> zones) {
    if (zones.isEmpty()) return null;
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, PgTimeZone> entry : zones.entrySet()) {
      if (sb.length() > 0) sb.append('\n');
      // Example: a zone named UTC with abbreviation UTC and no daylight saving becomes the line
      // UTC, a tab, UTC, a tab, then the exported boolean.
      sb.append(entry.getKey()).append('\t').append(entry.getValue().abbreviation).append('\t')
        .append(PropertyConverter.export(entry.getValue().daylightSaving));
    }
    return sb.toString();
  }

  /** Lines that are no zone are skipped. */
  static @NotNull Map<String, PgTimeZone> importMapOfStringPgTimeZone(@Nullable String text) {
    // Null or empty text reads back as an empty map, so an empty map, exported as null, survives a
    // round trip.
    if (text == null || text.isEmpty()) return Collections.emptyMap();
    Map<String, PgTimeZone> zones = new LinkedHashMap<>();
    for (String line : text.split("\n")) {
      // The limit of -1 keeps trailing empty fields, so a line ending in a tab still splits into
      // three parts, the last one empty.
      String[] parts = line.split("\t", -1);
      // A line with any other number of fields is dropped rather than failing the whole import.
      if (parts.length != 3) continue;
      // For a repeated name the last line's zone wins, while LinkedHashMap keeps the position of
      // the name's first insertion.
      zones.put(parts[0], new PgTimeZone(parts[1], PropertyConverter.importBoolean(parts[2])));
    }
    return zones;
  }
}
