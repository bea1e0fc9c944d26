package com.intellij.database.introspection;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.base.introspector.BaseIntrospector;
import com.intellij.database.dialects.h2.introspector.H2Introspector;
import com.intellij.database.dialects.postgres.introspector.PgIntrospector;
import com.intellij.database.model.MemoryTextStorage;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

/**
 * Which database systems the tools read with an introspector of their own rather than through the JDBC metadata.
 */
public final class DBIntrospectorFactory {
  /** The systems with an introspector in the dialects: PostgreSQL and its kin, H2 and Db2. */
  private static final Set<Dbms> NATIVE = Set.of(Dbms.POSTGRES, Dbms.GREENPLUM, Dbms.REDSHIFT, Dbms.COCKROACH, Dbms.H2, Dbms.DB2);

  private DBIntrospectorFactory() {
  }

  public static boolean hasNativeIntrospector(@Nullable Dbms dbms) {
    // Null names no system, so it has no native introspector.
    return dbms != null && NATIVE.contains(dbms);
  }

  /** The introspector of the database system, or null when the project has none for it. */
  public static @Nullable BaseIntrospector<?, ?, ?> createIntrospector(@NotNull Dbms dbms, @NotNull Project project,
                                                                      @NotNull ModelFactory modelFactory) {
    // Only H2 and PostgreSQL get an introspector here. The other systems in NATIVE get null, and
    // refresh returns false for them.
    if (dbms == Dbms.H2) return new H2Introspector(project, modelFactory);
    if (dbms == Dbms.POSTGRES) return new PgIntrospector(project, modelFactory);
    return null;
  }

  /**
   * Reads the namespaces of the data source and all their objects anew through the connection, into the data source's
   * model (a new one when it has none that fits); false when the data source's system has no introspector here.
   */
  public static boolean refresh(@NotNull Project project, @NotNull LocalDataSource dataSource, @NotNull DatabaseConnectionCore connection) {
    // Each refresh uses a new model factory over in-memory text storage.
    BaseIntrospector<?, ?, ?> introspector = createIntrospector(dataSource.getDbms(), project, new ModelFactory(new MemoryTextStorage()));
    if (introspector == null) return false;
    // A model of any other kind is not passed in.
    introspector.init(dataSource.getModel() instanceof BasicModModel model ? model : null, dataSource.getUniqueId());
    introspector.attachToDB(connection);
    try {
      // The namespaces are read first, then the objects within them.
      introspector.introspectNamespaces();
      introspector.introspectAuto();
    }
    finally {
      // Detaching runs even when introspection throws. The exception then skips setModel, and the
      // data source keeps its old model.
      introspector.detachFromDB();
    }
    // The model is set only after a full run.
    dataSource.setModel(introspector.getModel());
    return true;
  }
}
