/*
 * Registers the meta types through which the model reads and writes its enum, relation,
 * role-grant, operator and support-function properties as text, each pairing an import with an
 * export function. Enums go through the shared importEnum and export; collections are written one
 * element per line, with fields split by colons or tabs. Each collection importer returns an empty
 * collection for null or empty text and skips lines it cannot parse rather than failing.
 */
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
  /**
   * Import goes through importPgAccessMethodType; export writes the enum through the generic
   * PropertyConverter.export.
   */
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

  BasicMetaType<PgFireMode> T_PG_FIRE_MODE = new BasicMetaType<>(
    PgFireMode.class, PgGPlumBasePropertyConverter::importPgFireMode, v -> PropertyConverter.export(v)
  );
  BasicMetaType<List<PgRoleGrant>> T_LIST_OF_PG_ROLE_GRANT = new BasicMetaType.CollectionMetaType<>(
    List.class, PgRoleGrant.class,
    PgGPlumBasePropertyConverter::importListOfPgRoleGrant, PgGPlumBasePropertyConverter::exportListOfPgRoleGrant
  );
  /**
   * Backs AM_OPS of the access-method holder; T_LIST_OF_PG_AM_PROC below backs AM_PROCS.
   */
  BasicMetaType<List<PgAmOp>> T_LIST_OF_PG_AM_OP = new BasicMetaType.CollectionMetaType<>(
    List.class, PgAmOp.class,
    PgGPlumBasePropertyConverter::importListOfPgAmOp, PgGPlumBasePropertyConverter::exportListOfPgAmOp
  );
  BasicMetaType<List<PgAmProc>> T_LIST_OF_PG_AM_PROC = new BasicMetaType.CollectionMetaType<>(
    List.class, PgAmProc.class,
    PgGPlumBasePropertyConverter::importListOfPgAmProc, PgGPlumBasePropertyConverter::exportListOfPgAmProc
  );
  /**
   * Delegates parsing to PropertyConverter.importEnum, as the aggregate-kind and fire-mode
   * importers also do.
   */
  static PgAccessMethodType importPgAccessMethodType(String text) {
    return PropertyConverter.importEnum(PgAccessMethodType.class, text);
  }

  static PgAggregateKind importPgAggregateKind(String text) {
    return PropertyConverter.importEnum(PgAggregateKind.class, text);
  }

  /** One relation a line; an empty set stores nothing. */
  static @Nullable String exportSetOfPgRelation(@NotNull Set<PgRelation> relations) {
    MultilineExporter exporter = new MultilineExporter();
    // Each relation goes out as kind:objectId:referencedId with a line break after it; a relation
    // of kind x from 10 to 20 becomes x:10:20.
    for (PgRelation relation : relations) exporter.append(relation.export()).newLine();
    return exporter.build();
  }

  /** Lines that are no relation are skipped. */
  static @NotNull Set<PgRelation> importSetOfPgRelation(@Nullable String text) {
    // Null and empty text both give an immutable empty set without creating an importer.
    if (text == null || text.isEmpty()) return Collections.emptySet();
    List<PgRelation> relations = new ArrayList<>();
    MultilineImporter importer = new MultilineImporter(text, false);
    while (importer.hasNext()) {
      // read trims the line and needs exactly three colon-separated parts with numeric ids: x:1:2
      // gives a relation, while x:1 or x:a:2 gives null.
      PgRelation relation = PgRelation.read(importer.next());
      if (relation != null) relations.add(relation);
    }
    return PropertyConverter.convertListToSet(relations);
  }

  static PgFireMode importPgFireMode(String text) {
    return PropertyConverter.importEnum(PgFireMode.class, text);
  }

  /** One grant a line: the role and the admin option apart by a tab; an empty list stores nothing. */
  static @Nullable String exportListOfPgRoleGrant(@NotNull List<PgRoleGrant> grants) {
    List<String> lines = new ArrayList<>();
    // A grant becomes its role, a tab, then its admin flag as PropertyConverter.export writes a
    // boolean.
    for (PgRoleGrant grant : grants) lines.add(grant.role + "\t" + PropertyConverter.export(grant.withAdminOption));
    return lines.isEmpty() ? null : String.join("\n", lines);
  }

  /** Lines that are no grant are skipped. */
  static @NotNull List<PgRoleGrant> importListOfPgRoleGrant(@Nullable String text) {
    if (text == null || text.isEmpty()) return Collections.emptyList();
    List<PgRoleGrant> grants = new ArrayList<>();
    for (String line : text.split("\n")) {
      // The limit -1 keeps trailing empty fields, so a line needs exactly one tab to give two
      // parts; a line with more or fewer tabs is skipped.
      String[] parts = line.split("\t", -1);
      if (parts.length == 2) grants.add(new PgRoleGrant(parts[0], PropertyConverter.importBoolean(parts[1])));
    }
    // Parsed grants come back in a new mutable list, unlike the immutable empty list returned for
    // null or empty text.
    return grants;
  }

  /** One operator a line: strategy, operator, left and right type and sort family apart by tabs. */
  static @Nullable String exportListOfPgAmOp(@NotNull List<PgAmOp> ops) {
    List<String> lines = new ArrayList<>();
    for (PgAmOp op : ops) {
      // A null sort family is written as an empty field, so each line has five fields; strategy 1,
      // operator <, types int4 and int4 and no family give 1, <, int4, int4 and an empty last
      // field.
      lines.add(op.strategy + "\t" + op.operator + "\t" + op.leftType + "\t" + op.rightType + "\t" + (op.sortFamily == null ? "" : op.sortFamily));
    }
    return lines.isEmpty() ? null : String.join("\n", lines);
  }

  /** Lines that are no operator are skipped; an empty sort family reads as none. */
  static @NotNull List<PgAmOp> importListOfPgAmOp(@Nullable String text) {
    if (text == null || text.isEmpty()) return Collections.emptyList();
    List<PgAmOp> ops = new ArrayList<>();
    for (String line : text.split("\n")) {
      // Limit -1 keeps that empty last field, so the line still splits into five parts, and an
      // empty fifth part reads back as a null sort family.
      String[] parts = line.split("\t", -1);
      if (parts.length != 5) continue;
      // A strategy that is not an integer throws NumberFormatException, which skips only that
      // line.
      try {
        ops.add(new PgAmOp(Integer.parseInt(parts[0]), parts[1], parts[2], parts[3], parts[4].isEmpty() ? null : parts[4]));
      }
      catch (NumberFormatException ignored) {
      }
    }
    return ops;
  }

  /** One function a line: support number, function, then its argument types, apart by tabs. */
  static @Nullable String exportListOfPgAmProc(@NotNull List<PgAmProc> procs) {
    List<String> lines = new ArrayList<>();
    for (PgAmProc proc : procs) {
      List<String> parts = new ArrayList<>();
      parts.add(Integer.toString(proc.support));
      parts.add(proc.function);
      // Argument types follow as extra fields, so the field count varies: support 1, function f
      // and types int4 and text give four fields; no types give just 1 and f.
      parts.addAll(proc.argumentTypes);
      lines.add(String.join("\t", parts));
    }
    return lines.isEmpty() ? null : String.join("\n", lines);
  }

  /** Lines that are no function are skipped. */
  static @NotNull List<PgAmProc> importListOfPgAmProc(@Nullable String text) {
    if (text == null || text.isEmpty()) return Collections.emptyList();
    List<PgAmProc> procs = new ArrayList<>();
    for (String line : text.split("\n")) {
      String[] parts = line.split("\t", -1);
      // A line needs at least the support number and the function; every later field is an
      // argument type.
      if (parts.length < 2) continue;
      try {
        // List.of builds an immutable list and subList(2, length) is a view of it, so the argument
        // types cannot be changed; for 1 and f alone the view is empty.
        procs.add(new PgAmProc(Integer.parseInt(parts[0]), parts[1], List.of(parts).subList(2, parts.length)));
      }
      catch (NumberFormatException ignored) {
      }
    }
    return procs;
  }
}
