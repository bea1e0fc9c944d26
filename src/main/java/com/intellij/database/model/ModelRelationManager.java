package com.intellij.database.model;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The relations between tables: the foreign keys the model holds.
 */
public final class ModelRelationManager {
  private ModelRelationManager() {
  }

  /** The foreign keys of the table. */
  public static @NotNull JBIterable<DasForeignKey> getForeignKeys(@NotNull Project project, @Nullable DasTable table) {
    if (table == null) return JBIterable.empty();
    // Only the table's direct children of kind FOREIGN_KEY are taken; a null table gives none.
    return JBIterable.<DasObject>from(table.getDasChildren(ObjectKind.FOREIGN_KEY)).filter(DasForeignKey.class);
  }

  /** The foreign keys of the other tables of the table's schema that refer to the table. */
  public static @NotNull JBIterable<DasForeignKey> getExportedKeys(@NotNull Project project, @Nullable DasTable table) {
    DasObject schema = table == null ? null : table.getDasParent();
    if (schema == null) return JBIterable.empty();
    // Only tables directly under the schema are scanned, and a table's keys that refer to itself
    // count too. The iterable is lazy, so the search runs again on each iteration.
    return JBIterable.<DasObject>from(schema.getDasChildren(null)).filter(DasTable.class)
      .flatten(t -> getForeignKeys(project, t)).filter(key -> table.equals(key.getRefTable()));
  }

  /** The foreign keys between the two tables, either way: those of the table that refer to the other, then the reverse. */
  public static @NotNull JBIterable<DasForeignKey> getForeignKeys(@NotNull Project project, @Nullable DasTable table, @Nullable DasTable other) {
    if (table == null || other == null) return JBIterable.empty();
    JBIterable<DasForeignKey> forward = getForeignKeys(project, table).filter(key -> other.equals(key.getRefTable()));
    // For a table paired with itself, the reverse pass would repeat the same keys, so only one
    // pass is made.
    if (table.equals(other)) return forward;
    return forward.append(getForeignKeys(project, other).filter(key -> table.equals(key.getRefTable())));
  }
}
