package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** How the properties of PostgreSQL and Greenplum models are stored as text, beyond {@link PropertyConverter}. */
public interface PgGPlumBasePropertyConverter extends PropertyConverter {
  BasicMetaType<PgAccessMethodType> T_PG_ACCESS_METHOD_TYPE = new BasicMetaType<>(
    PgAccessMethodType.class, PgGPlumBasePropertyConverter::importPgAccessMethodType, v -> PropertyConverter.export(v)
  );
  BasicMetaType<PgAggregateKind> T_PG_AGGREGATE_KIND = new BasicMetaType<>(
    PgAggregateKind.class, PgGPlumBasePropertyConverter::importPgAggregateKind, v -> PropertyConverter.export(v)
  );
  BasicMetaType<Set<PgRelation>> T_SET_OF_PG_RELATION = new BasicMetaType.CollectionMetaType<>(
    Set.class, PgRelation.class,
    PgGPlumBasePropertyConverter::importSetOfPgRelation, PgGPlumBasePropertyConverter::exportSetOfPgRelation
  );

  static PgAccessMethodType importPgAccessMethodType(String text) {
    return PropertyConverter.importEnum(PgAccessMethodType.class, text);
  }

  static PgAggregateKind importPgAggregateKind(String text) {
    return PropertyConverter.importEnum(PgAggregateKind.class, text);
  }

  /** One relation a line; an empty set stores nothing. */
  static @Nullable String exportSetOfPgRelation(@NotNull Set<PgRelation> relations) {
    MultilineExporter exporter = new MultilineExporter();
    for (PgRelation relation : relations) exporter.append(relation.export()).newLine();
    return exporter.build();
  }

  /** Lines that are no relation are skipped. */
  static @NotNull Set<PgRelation> importSetOfPgRelation(@Nullable String text) {
    if (text == null || text.isEmpty()) return Collections.emptySet();
    List<PgRelation> relations = new ArrayList<>();
    MultilineImporter importer = new MultilineImporter(text, false);
    while (importer.hasNext()) {
      PgRelation relation = PgRelation.read(importer.next());
      if (relation != null) relations.add(relation);
    }
    return PropertyConverter.convertListToSet(relations);
  }
}
