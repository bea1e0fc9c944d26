package com.intellij.database.run.ui;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridListModel;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The footer of a cell's documentation: the row a foreign key of the selected row points to, read from PostgreSQL. */
class RelatedRowFooterTest {
  @Test
  void footerShowsTheReferencedRow() throws Exception {
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
    local.setUserName("test");
    local.setPassword("test");
    Project project = new Project() {
    };
    DbDataSource dataSource = new DbDataSource() {
      @Override public @NotNull String getUniqueId() { return local.getUniqueId(); }
      @Override public @NotNull String getName() { return local.getName(); }
      @Override public DasObject getDelegate() { return local; }
      @Override public Project getProject() { return project; }
    };
    PgSchema schema = PgTestModels.newModel().getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("dbtools_docfk");
    schema.getTables().createOrGet("parent").getColumns().createOrGet("id");
    PgLocalTable child = schema.getTables().createOrGet("child");
    child.getColumns().createOrGet("parent_id");
    var key = child.getForeignKeys().createOrGet("fk_parent");
    key.setColNames(List.of("parent_id"));
    key.setRefTableName("parent");
    key.setRefColNames(List.of("id"));

    DataGridListModel model = new DataGridListModel();
    model.setColumns(List.of(new DataConsumer.Column(0, "id", Types.INTEGER, "int4", "java.lang.Integer", 10, 0, null, null, "child", Set.of()),
                             new DataConsumer.Column(1, "parent_id", Types.INTEGER, "int4", "java.lang.Integer", 10, 0, null, null, "child", Set.of())));
    model.addRows(List.of(new DataConsumer.Row(0, new Object[]{1, 7})));
    DataGrid grid = new DataGrid(new DatabaseGridDataHookUp() {
      @Override public @NotNull Project getProject() { return project; }
      @Override public @NotNull Dbms getDbms() { return Dbms.POSTGRES; }
      @Override public @NotNull DatabaseDialectEx getDatabaseDialect() { return DbImplUtilCore.getDatabaseDialect(Dbms.POSTGRES); }
      @Override public DasTable getDatabaseTable() { return child; }
      @Override public DbDataSource getDataSource() { return dataSource; }
      @Override public @NotNull GridModel<DataConsumer.Row, DataConsumer.Column> getModel(@NotNull DataAccessType type) { return model; }
      @Override public @NotNull DataGridListModel getDataModel() { return model; }
      @Override public void dispose() { }
    });
    grid.getSelectionModel().setSelection(new int[]{0}, new int[]{1});
    ModelIndex<DataConsumer.Row> row = grid.getSelectionModel().getSelectedRow();

    assertTrue(DataGridDocumentationProvider.hasNavigatableKeys(dataSource, child));
    List<DataGridDocumentationProvider.QueryInfo> queries =
      DataGridDocumentationProvider.buildQueries(dataSource, grid, row, EnumSet.of(DataGridDocumentationProvider.KeyType.FOREIGN));
    assertEquals(List.of("SELECT * FROM \"test\".\"dbtools_docfk\".\"parent\" WHERE \"id\" = 7 LIMIT 1"), queries.stream().map(q -> q.query).toList());

    DbTable element = new DbTable() {
      @Override public @NotNull String getName() { return "child"; }
      @Override public @NotNull ObjectKind getKind() { return ObjectKind.TABLE; }
      @Override public DbElement getParent() { return dataSource; }
    };
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "test", "test");
         Statement st = c.createStatement()) {
      st.execute("DROP SCHEMA IF EXISTS dbtools_docfk CASCADE");
      st.execute("CREATE SCHEMA dbtools_docfk");
      try (GuardedRef<DatabaseConnection> ref = DbImplUtil.getDatabaseConnection(element, DGDepartment.QUICK_DOCUMENTATION)) {
        st.execute("CREATE TABLE dbtools_docfk.parent(id int, title text)");
        st.execute("INSERT INTO dbtools_docfk.parent VALUES (6, 'six'), (7, 'seven')");
        DataGridDocumentationProvider.State state = new DataGridDocumentationProvider.State(queries, row, null);
        DataGridDocumentationProvider.setHint(grid, state);
        assertEquals("<br><br><b>Referenced parent:</b><br>fk_parent(parent_id)<br>id: 7, title: seven",
                     DataGridDocumentationProvider.getQuickDocFooter(state, grid, ref.get()));
      }
      finally {
        st.execute("DROP SCHEMA dbtools_docfk CASCADE");
      }
    }
  }
}
