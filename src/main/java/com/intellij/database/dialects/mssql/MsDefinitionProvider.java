/*
 * Loads the source text of SQL Server views, routines and triggers with one reused parameterized
 * query, select object_definition(object_id(?)), run once per object. Each object is passed to the
 * consumer together with its query result, in the order the objects are given. getCurrentDb reads
 * the current database from the search path the SQL Server dialect loads for the connection.
 */
package com.intellij.database.dialects.mssql;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.connection.EitherKt;
import com.intellij.database.dataSource.connection.statements.ParameterizedStatementDecoration;
import com.intellij.database.dataSource.connection.statements.ReusableSmartStatement;
import com.intellij.database.dataSource.connection.statements.SmartStatementFactoryService;
import com.intellij.database.dataSource.connection.statements.StandardResultsProcessors;
import com.intellij.database.dataSource.connection.statements.StatementParameters;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.script.generator.NamingService;
import com.intellij.database.script.generator.NamingServices;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.util.PairConsumer;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MsDefinitionProvider extends TsqlDefinitionProviderBase {
  public boolean isSupported(@NotNull DasObject object) {
    ObjectKind kind = object.getKind();
    // Definitions are fetched only for views, routines and triggers; every other kind is
    // unsupported.
    return kind == ObjectKind.VIEW || kind == ObjectKind.ROUTINE || kind == ObjectKind.TRIGGER;
  }

  @Override
  protected void fetchSources(@NotNull Iterable<? extends DasObject> objects,
                              @NotNull DatabaseConnectionCore connection,
                              @NotNull PairConsumer<DasObject, Object> consumer) {
    // One prepared statement serves every object and is closed by try-with-resources after the
    // loop, even when an execution throws.
    try (ReusableSmartStatement<ParameterizedStatementDecoration>
           statement =
           SmartStatementFactoryService.getInstance().poweredBy(connection).parameterized()
                                       .reuse(
                                         "select object_definition(object_id(?))")) {
      NamingService namingService = NamingServices.getNamingService(Dbms.MSSQL);
      for (DasObject obj : objects) {
        // Schema and object name are quoted separately by the SQL Server naming service and joined
        // by a dot, so object_id receives a schema-qualified name such as schema dbo with view v.
        String name = namingService.enquote(DasUtil.getSchema(obj), ObjectKind.SCHEMA) + "." +
                      namingService.enquote(obj.getName(), obj.getKind());
        ParameterizedStatementDecoration data = new StatementParameters().text(name).asDecoration();
        // The quoted name is bound as the only parameter, and FIRST_STRING reads the first string
        // value of the result.
        consumer.consume(obj, EitherKt.any(statement.execute(data, StandardResultsProcessors.FIRST_STRING)));
      }
    }
  }

  @Override
  protected @Nullable String getCurrentDb(@NotNull DatabaseConnectionCore connection) throws SQLException {
    DatabaseDialectEx dialect = DbImplUtilCore.getDatabaseDialect(Dbms.MSSQL);
    // The search path is loaded through the dialect using this connection and its data source.
    SearchPath searchPath = dialect.tryToLoadSearchPath(connection.getConnectionPoint().getDataSource(), connection);
    ObjectPath current = SearchPath.getCurrent(searchPath);
    // Returns null when the search path has no current entry, otherwise that entry's name.
    return current == null ? null : current.getName();
  }
}
