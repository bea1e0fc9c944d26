package com.intellij.database.dialects.mssql;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.util.PairConsumer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the definition source of T-SQL objects (views, routines, triggers) from the server. The server gives the
 * source of objects of the session's current database only, so objects of other databases are left out.
 */
public abstract class TsqlDefinitionProviderBase {
  /**
   * Implementations register under this extension point name.
   */
  public static final com.intellij.openapi.extensions.ExtensionPointName<TsqlDefinitionProviderBase> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.database.definitionProvider");

  public abstract boolean isSupported(@NotNull DasObject object);

  /** Hands each object to the consumer with its source text, or with the failure met for it. */
  protected abstract void fetchSources(@NotNull Iterable<? extends DasObject> objects,
                                       @NotNull DatabaseConnectionCore connection,
                                       @NotNull PairConsumer<DasObject, Object> consumer);

  /** The database of the connection's session, or null when it cannot be told. */
  protected abstract @Nullable String getCurrentDb(@NotNull DatabaseConnectionCore connection) throws SQLException;

  /**
   * Loads the sources of the supported objects that are in the connection's current database (all supported objects
   * when the current database cannot be told).
   */
  public void loadSources(@NotNull Iterable<? extends DasObject> objects,
                          @NotNull DatabaseConnectionCore connection,
                          @NotNull PairConsumer<DasObject, Object> consumer) throws SQLException {
    // Asked once, before any object is examined. An exception here ends the load with nothing
    // fetched.
    String currentDb = getCurrentDb(connection);
    List<DasObject> toFetch = new ArrayList<>();
    for (DasObject object : objects) {
      if (!isSupported(object)) continue;
      String db = getDatabaseName(object);
      // Names are compared case-sensitively. With current database A, objects of A and objects
      // with no database are kept, and those of B are dropped.
      if (currentDb == null || db == null || db.equals(currentDb)) toFetch.add(object);
    }
    // When no object is left, fetchSources is not called and the consumer receives nothing.
    if (!toFetch.isEmpty()) fetchSources(toFetch, connection, consumer);
  }

  private static @Nullable String getDatabaseName(@NotNull DasObject object) {
    // Starts from the object itself, so the nearest DATABASE ancestor, or the object itself, gives
    // the name.
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      if (o.getKind() == ObjectKind.DATABASE) return o.getName();
    }
    return null;
  }
}
