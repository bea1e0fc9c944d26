package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Questions about PostgreSQL models that take more than one element to answer. */
public final class PgModelHelper {
  /**
   * Holds no state, so this one instance serves every caller.
   */
  public static final PgModelHelper INSTANCE = new PgModelHelper();

  private PgModelHelper() {
  }

  /**
   * The tables a table inherits from, in the order of its ancestor ids. Ancestors are looked up in every schema of
   * the table's database; an id with no table there is skipped.
   */
  public @NotNull JBIterable<PgTable> getAncestors(@NotNull PgTable table) {
    List<Long> ids = table.getAncestorIds();
    BasicDatabase database = table.getDatabase();
    // No ancestor ids, or a database of another kind, gives an empty result without scanning any
    // schema.
    if (ids.isEmpty() || !(database instanceof PgBaseDatabase)) return JBIterable.from(List.of());
    Map<Long, PgTable> byId = new HashMap<>();
    for (BasicElement schema : ((PgBaseDatabase)database).getSchemas()) {
      if (!(schema instanceof PgSchema)) continue;
      // Only local tables are indexed, so an ancestor that is any other kind of table is skipped;
      // if two tables share an object id, the one seen last wins.
      for (PgLocalTable t : ((PgSchema)schema).getTables()) byId.put(t.getObjectId(), t);
    }
    List<PgTable> ancestors = new ArrayList<>(ids.size());
    // Follows the order of the ids, so an id listed twice yields its table twice.
    for (Long id : ids) {
      PgTable ancestor = byId.get(id);
      if (ancestor != null) ancestors.add(ancestor);
    }
    return JBIterable.from(ancestors);
  }
}
