package com.intellij.database.dialects.postgres.model;

import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.introspection.DBIntrospectorFactory;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.project.Project;

/** Gives tests of other packages a new PostgreSQL model, or the model of a data source read from the server. */
public final class PgTestModels {
  private PgTestModels() {
  }

  public static PgModel newModel() {
    return PgImplModel.META.newModel();
  }

  /** The schema of the name in the data source's model, once the introspector has read the model from the server. */
  public static PgSchema readSchema(Project project, LocalDataSource dataSource, String schema) throws Exception {
    // The connection is opened for introspection only and is closed once the refresh returns. The
    // model is then read from the data source, not from the connection.
    try (GuardedRef<DatabaseConnection> ref = DatabaseSessionManager.facade(project, dataSource, null, null, false, null, DGDepartment.INTROSPECTION).connect()) {
      DBIntrospectorFactory.refresh(project, dataSource, ref.get());
    }
    // The database name is fixed to "test", so the data source must connect to a database of that
    // name.
    return ((PgModel)dataSource.getModel()).getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet(schema);
  }
}
