/*
 * Tests that a database grid's sorting model keeps its column ordering and an editable document in
 * step. The ordering can be set from column headers, which writes quoted names with their
 * directions into the document. Applying the document parses it against the grid's columns and
 * stores the trimmed text in the history. Names that are not yet columns resolve once the columns
 * arrive, and listeners hear of the change. The HookUp stub supplies a PostgreSQL dialect and a
 * project whose PSI file mirrors the document's text.
 */
package com.intellij.database.datagrid;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasTable;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.sql.Types;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseSortingModelTest {
  /** A PostgreSQL table grid whose sorting document is read as an SQL file of its text. */
  private static final class HookUp implements DatabaseGridDataHookUp {
    final DataGridListModel model = new DataGridListModel();
    final Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == PsiDocumentManager.class ? serviceClass.cast(new PsiDocumentManager() {
          @Override
          public PsiFile getPsiFile(@NotNull Document document) {
            return new PsiFile() {
              @Override
              public String getText() {
                return document.getText();
              }
            };
          }
        }) : null;
      }
    };

    @Override
    public @NotNull Project getProject() {
      return project;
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
      return model;
    }

    @Override
    public @NotNull DataGridListModel getDataModel() {
      return model;
    }

    @Override
    public void dispose() {
    }
  }

  private static DataConsumer.Column column(int i, String name) {
    // Builds a column of type int4 with the given name; only the name and index vary between
    // columns.
    return new DataConsumer.Column(i, name, Types.INTEGER, "int4", "java.lang.Integer", 10, 0, null, null, "t", Set.of());
  }

  @Test
  void headerOrderingIsWrittenToTheDocumentAndAppliedFromIt() {
    HookUp hookUp = new HookUp();
    hookUp.model.setColumns(List.of(column(0, "Id"), column(1, "Name")));
    DatabaseSortingModel sorting = new DatabaseSortingModel(hookUp);
    ModelIndex<DataConsumer.Column> id = ModelIndex.forColumn(hookUp.model, 0);
    ModelIndex<DataConsumer.Column> name = ModelIndex.forColumn(hookUp.model, 1);

    sorting.setOrdering(List.of(RowSortOrder.desc(name), RowSortOrder.asc(id)));
    // Each header name is quoted, and each gets ASC or DESC.
    assertEquals("\"Name\" DESC, \"Id\" ASC", sorting.getDocument().getText());

    // Blanks around the text, the unknown name missing, and the clause "nulls last" all test the
    // parser's tolerance.
    sorting.getDocument().setText("  \"Name\", missing DESC, id desc nulls last ");
    sorting.apply();
    // "Name" resolves ascending, missing is dropped, and "id desc nulls last" resolves to column
    // Id descending.
    assertEquals(List.of(RowSortOrder.asc(name), RowSortOrder.desc(id)), sorting.getAppliedOrdering());
    assertEquals("\"Name\", missing DESC, id desc nulls last", sorting.getAppliedOrderingText());
    // The applied text is stored trimmed, both as the applied text and in the history.
    assertEquals(List.of("\"Name\", missing DESC, id desc nulls last"), sorting.getHistory());

    sorting.setSortingEnabled(false);
    // Disabling sorting empties the applied ordering text.
    assertEquals("", sorting.getAppliedOrderingText());
  }

  @Test
  void newColumnsResolveNamesTheDocumentAlreadyHeld() {
    HookUp hookUp = new HookUp();
    DatabaseSortingModel sorting = new DatabaseSortingModel(hookUp);
    // An ORDER BY prefix is accepted; with no columns, no name resolves and the ordering is empty.
    sorting.getDocument().setText("ORDER BY total DESC");
    sorting.apply();
    assertEquals(List.of(), sorting.getAppliedOrdering());

    int[] told = {0};
    sorting.addListener(() -> told[0]++, hookUp);
    // Adding the column total resolves the name already held in the document and notifies the
    // listener exactly once.
    hookUp.model.setColumns(List.of(column(0, "total")));
    assertEquals(List.of(RowSortOrder.desc(ModelIndex.forColumn(hookUp.model, 0))), sorting.getAppliedOrdering());
    assertEquals(1, told[0]);
    // A second sorting model over the same hook-up starts with an empty document.
    assertEquals("", new DatabaseSortingModel(hookUp).getDocument().getText());
  }
}
