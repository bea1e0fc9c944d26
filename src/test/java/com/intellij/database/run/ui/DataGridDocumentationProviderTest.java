/*
 * Checks the SQL documentation provider that renders a data grid, or a selection of its cells, as
 * HTML. A fixed list model with two columns and two rows stands behind a DataGrid, through a
 * hook-up that reports PostgreSQL and a fixed query. The helper cell sets a selection on the
 * shared grid and wraps it as a PSI element. The provider renders that element as a single-value
 * view, a table, or a transposed table. Following the transposed link changes what later
 * generateDoc calls return.
 */
package com.intellij.database.run.ui;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridListModel;
import com.intellij.database.datagrid.DataGridPomTarget;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasTable;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.lang.LanguageDocumentation;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlLanguage;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class DataGridDocumentationProviderTest {
  /**
   * Has no overridden members; it only gives the hook-up and the wrapped elements a project to
   * return.
   */
  private final Project myProject = new Project() {
  };
  private final DataGridListModel myModel = new DataGridListModel();
  /**
   * The hook-up returns the same list model for every access type, has no database table, and its
   * dispose does nothing.
   */
  private final DataGrid myGrid = new DataGrid(new DatabaseGridDataHookUp() {
    @Override
    public @NotNull Project getProject() {
      return myProject;
    }

    @Override
    public @NotNull Dbms getDbms() {
      return Dbms.POSTGRES;
    }

    @Override
    public @NotNull DatabaseDialectEx getDatabaseDialect() {
      return DbImplUtilCore.getDatabaseDialect(Dbms.POSTGRES);
    }

    @Override
    public DasTable getDatabaseTable() {
      return null;
    }

    @Override
    public @NotNull GridModel<DataConsumer.Row, DataConsumer.Column> getModel(@NotNull DataAccessType type) {
      return myModel;
    }

    @Override
    public @NotNull DataGridListModel getDataModel() {
      return myModel;
    }

    @Override
    public String getQueryText() {
      return "select id, name\nfrom t where id < 3";
    }

    @Override
    public void dispose() {
    }
  });
  /** The provider plugin.xml registers for SQL, as the IDE asks for it. */
  private final DataGridDocumentationProvider myProvider = (DataGridDocumentationProvider)LanguageDocumentation.INSTANCE.forLanguage(SqlLanguage.INSTANCE);

  DataGridDocumentationProviderTest() {
    // Two columns from table t: id as int4 and name as text.
    myModel.setColumns(List.of(new DataConsumer.Column(0, "id", Types.INTEGER, "int4", "java.lang.Integer", 10, 0, null, null, "t", Set.of()),
                               new DataConsumer.Column(1, "name", Types.VARCHAR, "text", "java.lang.String", 0, 0, null, null, "t", Set.of())));
    // Row 0's name holds '<' and a line break, to show escaping and line handling; row 1's name is
    // null, rendered as &lt;null&gt;.
    myModel.addRows(List.of(new DataConsumer.Row(0, new Object[]{1, "a<b\nc"}), new DataConsumer.Row(1, new Object[]{2, null})));
  }

  /**
   * Each call replaces the selection on the shared grid; the returned element wraps a cell target
   * built on the whole grid, not on fixed coordinates.
   */
  private PsiElement cell(int[] rows, int[] columns) {
    myGrid.getSelectionModel().setSelection(rows, columns);
    return DataGridPomTarget.wrap(myProject, new DataGridPomTarget.Cell(myGrid));
  }

  /** One cell shows its value escaped, its lines kept, with a link to the transposed view. */
  @Test
  void singleCellShowsItsValue() {
    String doc = myProvider.generateDoc(cell(new int[]{0}, new int[]{1}), null);
    // Selecting row 0, column 1 shows "a<b" then "c": '<' becomes &lt;, and the line break is kept
    // with a space before it.
    assertTrue(doc.contains("<a href=\"db-doc:///transposed\">Transposed</a><br><br><pre><code>a&lt;b \nc</code></pre>"), doc);
  }

  /** Several cells show as a table; the transposed link shows one line a column and is remembered for the project. */
  @Test
  void cellsShowAsATableAndTransposed() {
    PsiElement element = cell(new int[]{0, 1}, new int[]{0, 1});
    String regular = myProvider.generateDoc(element, null);
    // Rows 0 and 1 by columns 0 and 1 give two table rows of two cells each, in row order.
    assertTrue(regular.contains("<tr><td>1</td><td>a&lt;b \nc</td></tr><tr><td>2</td><td>&lt;null&gt;</td></tr>"), regular);
    // The link is handled by fetchExternalDocumentation; the transposed view gives each column one
    // line, such as name followed by both of its values, and links back to the regular view.
    String transposed = myProvider.fetchExternalDocumentation("db-doc:///transposed", element);
    assertTrue(transposed.contains("<a href=\"db-doc:///regular\">Regular</a>"), transposed);
    assertTrue(transposed.contains("name</th><td>a&lt;b \nc</td><td>&lt;null&gt;</td></tr>"), transposed);
    // After the link is followed, plain generateDoc on the same element returns the transposed
    // view.
    assertEquals(transposed, myProvider.generateDoc(element, null));
  }

  /** The grid itself shows its row count and its query. */
  @Test
  void gridShowsItsRowCountAndQuery() {
    PsiElement grid = DataGridPomTarget.wrap(myProject, new DataGridPomTarget(myGrid));
    // The grid element shows the model's row count, 2, and the query with '<' escaped as &lt;.
    assertEquals("<b>rows:</b> 2<br><br><pre><code>select id, name\nfrom t where id &lt; 3</code></pre>", myProvider.generateDoc(grid, null));
  }
}
