/*
 * Drives the database modify action on a PostgreSQL test model of one table in schema public. Each
 * test opens the action as the database view would, then lets a stub editor or the factory's form
 * change the dialog's copy of the object, and checks the DDL the dialog scripts. Some tests also
 * run the script through the dialog's OK action against a local PostgreSQL server and read the
 * result back from its catalog. Each test must open first, then set the edit or type into the
 * form, then generate the script or press OK.
 */
package com.intellij.database.actions.ddl;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgLocalTableColumn;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.schemaEditor.DbObjectEditor;
import com.intellij.database.script.generator.ScriptingCapabilities;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.database.util.Version;
import com.intellij.database.view.DatabaseRefactoringHandler;
import com.intellij.database.view.ui.DatabaseScriptDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.sql.SqlTestFiles;
import com.intellij.util.Function;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BaseModifyObjectActionTest {
  /**
   * Components named like getters make the record's accessors implement the data source methods;
   * the delegate is the local data source holding the model.
   */
  record Source(String getName, String getUniqueId, DasObject getDelegate, Project getProject) implements DbDataSource {
  }

  /** Stands for what the user types: its edit is applied to the copy the dialog scripts. */
  static final class TypedEditor extends DbObjectEditor {
    /**
     * A no-op until a test replaces it. apply hands it the copy being edited, so it must be set
     * after open and before the script is generated or OK is pressed.
     */
    Consumer<BasicModElement> edit = e -> { };
    /**
     * Holds the predicate the dialog passes to enable, telling which properties may be edited; it
     * stays null if enable is never called.
     */
    Function<BasicMetaPropertyId<?>, Boolean> enabled;

    @Override
    public void apply(@Nullable BasicElement edited, @NotNull BasicModElement e) {
      edit.accept(e);
    }

    @Override
    public void reset(@NotNull BasicElement e) {
    }

    @Override
    public void enable(@NotNull Function<BasicMetaPropertyId<?>, Boolean> enabled) {
      this.enabled = enabled;
    }

    @Override
    public @NotNull String getTitle() {
      return "typed";
    }

    @Override
    public @NotNull JComponent getComponent() {
      return new JPanel();
    }
  }

  /**
   * Exposes the dialog's protected editor, OK action and context filling to the tests.
   */
  static class EditDialog extends BaseModifyObjectAction.Dialog {
    EditDialog(DbDataSource dataSource, BasicModel model, BasicElement element, SearchPath searchPath) {
      super(dataSource, model, element, searchPath, "Modify");
    }

    @Override
    protected @NotNull DbObjectEditor createEditor(@NotNull Project project) {
      return new TypedEditor();
    }

    TypedEditor editor() {
      return (TypedEditor)getObjectEditor();
    }

    void ok() {
      doOKAction();
    }

    void fill(DatabaseRefactoringHandler handler) {
      fillContext(handler);
    }
  }

  /** The dialog with the editor the factory makes for the object's kind, as a concrete action's would be. */
  static final class FormDialog extends EditDialog {
    FormDialog(DbDataSource dataSource, BasicModel model, BasicElement element, SearchPath searchPath) {
      super(dataSource, model, element, searchPath);
    }

    @Override
    protected @NotNull DbObjectEditor createEditor(@NotNull Project project) {
      // Uses the dialog's factory to make the real editor for the element's kind, so tests type
      // into its fields.
      return myFactory.createObjectEditor(project, myElement.getMetaObject());
    }

    /** The field under the label with the title. */
    JTextField field(String title) {
      // Scans the editor component's direct children for a label with exactly this text and
      // returns the component after it, so each label must be followed by its text field.
      java.awt.Component[] parts = getObjectEditor().getComponent().getComponents();
      for (int i = 0; i < parts.length; i++) {
        if (parts[i] instanceof JLabel label && label.getText().equals(title)) return (JTextField)parts[i + 1];
      }
      throw new AssertionError(title);
    }
  }

  /** A modify action whose dialog is kept for the test to type into. */
  static final class ModifyAction extends BaseModifyObjectAction {
    EditDialog dialog;
    boolean form;

    @Override
    protected boolean isSupported(ScriptingCapabilities capabilities, Version version) {
      // The action is offered only where the generator can rename at this server version; a
      // missing entry counts as unsupported.
      return Boolean.TRUE.equals(capabilities.getRename().get(version));
    }

    @Override
    protected @NotNull DatabaseScriptDialog createRefactoringDialog(@NotNull DbDataSource dataSource, @NotNull BasicModel model,
                                                                    @NotNull BasicElement element, @Nullable SearchPath searchPath) {
      // The assignment both keeps the dialog for the test and returns it to the action.
      return dialog = form ? new FormDialog(dataSource, model, element, searchPath) : new EditDialog(dataSource, model, element, searchPath);
    }
  }

  private final PgModel myModel = PgTestModels.newModel();
  private final PgSchema mySchema = myModel.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("public");
  private final PgLocalTable myTable = mySchema.getTables().createOrGet("dbtools_modify");
  private final DbDataSource myDataSource;

  BaseModifyObjectActionTest() {
    // Version 16 selects the capabilities that isSupported checks.
    myModel.getRoot().setServerVersion(Version.of(16));
    // The model's columns match the table the server tests create: id integer not null, and name
    // varchar(20).
    PgLocalTableColumn id = myTable.getColumns().createOrGet("id");
    id.setDataType(new DataType("integer", DataType.NO_SIZE, DataType.NO_SCALE, ""));
    id.setNotNull(true);
    myTable.getColumns().createOrGet("name").setDataType(new DataType("varchar", 20, DataType.NO_SCALE, ""));
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setModel(myModel);
    // The same URL and credentials the server tests connect with directly.
    local.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
    local.setUserName("test");
    local.setPassword("test");
    myDataSource = new Source("pg", "pg-id", local, SqlTestFiles.PROJECT);
  }

  private AnActionEvent event(DbElement selected, Presentation presentation) {
    // Answers only the selected-elements key, with the one element; every other data key gets
    // null.
    DataContext context = id -> LangDataKeys.PSI_ELEMENT_ARRAY.getName().equals(id) ? new DbElement[]{selected} : null;
    return new AnActionEvent(context, presentation);
  }

  /** Opens the action's dialog on the selected object, as a click in the database view would. */
  private EditDialog open(DasObject object) {
    return open(object, false);
  }

  private EditDialog open(DasObject object, boolean form) {
    ModifyAction action = new ModifyAction();
    action.form = form;
    // The tree element for the model object, which the action reads as the selection.
    DbElement selected = DbImplUtilCore.findElement(myDataSource, object);
    Presentation presentation = new Presentation();
    // update must leave the action visible and enabled before actionPerformed is called, and the
    // same presentation is passed to both.
    action.update(event(selected, presentation));
    assertTrue(presentation.isVisible());
    assertTrue(presentation.isEnabled());
    action.actionPerformed(event(selected, presentation));
    return action.dialog;
  }

  /** A renamed table with a new comment and a new column: the dialog's script alters it, and runs on the server. */
  @Test
  void alteredTableIsScriptedAndRun() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "test", "test");
         Statement s = c.createStatement()) {
      // Dropping both names first clears tables a failed earlier run may have left behind.
      s.execute("drop table if exists dbtools_modify, dbtools_modified");
      s.execute("create table dbtools_modify (id integer not null, name varchar(20))");
      EditDialog dialog = open(myTable);
      dialog.editor().edit = e -> {
        PgLocalTable table = (PgLocalTable)e;
        table.setName("dbtools_modified");
        table.setComment("items");
        table.getColumns().createOrGet("note").setDataType(new DataType("text", DataType.NO_SIZE, DataType.NO_SCALE, ""));
      };
      // Statements come in the order rename, comment, add column, and the later ones already use
      // the new name.
      assertEquals("alter table public.dbtools_modify rename to dbtools_modified;\n" +
                   "comment on table public.dbtools_modified is 'items';\n" +
                   "alter table public.dbtools_modified add column note text;\n", dialog.generateScript().getScript());
      dialog.ok();
      // The error text is the failure message, so a failed run shows the problem the dialog
      // reported.
      assertTrue(dialog.isOK(), dialog.getErrorText());
      try (ResultSet rs = s.executeQuery("select obj_description('dbtools_modified'::regclass), " +
                                         "(select count(*) from information_schema.columns where table_name = 'dbtools_modified')")) {
        assertTrue(rs.next());
        assertEquals("items", rs.getString(1));
        // Three columns: id, name and the added note.
        assertEquals(3, rs.getInt(2));
      }
      // The original model is left as it was: the script is the difference to the copy.
      assertEquals("dbtools_modify", myTable.getName());
      s.execute("drop table dbtools_modified");
    }
  }

  /** A column is renamed and retyped in place; only what the generator can alter is editable. */
  @Test
  void alteredColumnIsScriptedInPlace() {
    EditDialog dialog = open(myTable.getColumns().createOrGet("name"));
    TypedEditor editor = dialog.editor();
    // Data type is editable because the generator can alter it; auto-increment is not.
    assertTrue(editor.enabled.fun(BasicNamedElement.DATA_TYPE));
    assertFalse(editor.enabled.fun(BasicTableColumn.AUTO_INC));
    editor.edit = e -> {
      PgLocalTableColumn column = (PgLocalTableColumn)e;
      column.setName("title");
      // The apostrophe is doubled in the script's string literal.
      column.setComment("it's the title");
      column.setDataType(new DataType("varchar", 40, DataType.NO_SCALE, ""));
      column.setNotNull(true);
      column.setDefaultExpression("'none'");
    };
    // getStatements lists each statement without its terminator.
    assertEquals(List.of("alter table public.dbtools_modify rename column name to title",
                         "comment on column public.dbtools_modify.title is 'it''s the title'",
                         "alter table public.dbtools_modify alter column title type varchar(40)",
                         "alter table public.dbtools_modify alter column title set not null",
                         "alter table public.dbtools_modify alter column title set default 'none'"),
                 dialog.generateScript().getStatements());
  }

  /**
   * In the factory's form, a column with no comment and no default is retyped on the server, and the empty fields write
   * nothing; a default cleared in the form is dropped.
   */
  @Test
  void formRetypesColumnWithoutCommentOrDefault() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "test", "test");
         Statement s = c.createStatement()) {
      s.execute("drop table if exists dbtools_modify");
      s.execute("create table dbtools_modify (id integer not null default 0, name varchar(20))");
      // Matches the server's default, so the form opens with 0 in the Default Expression field.
      myTable.getColumns().createOrGet("id").setDefaultExpression("0");
      FormDialog cleared = (FormDialog)open(myTable.getColumns().createOrGet("id"), true);
      // Clearing the field is expected to drop the default on the server.
      cleared.field("Default Expression").setText("");
      cleared.ok();
      assertTrue(cleared.isOK(), cleared.getErrorText());
      FormDialog dialog = (FormDialog)open(myTable.getColumns().createOrGet("name"), true);
      // Only the type changes; the comment and default fields stay empty and add no statements.
      dialog.field("Data Type").setText("varchar(40)");
      assertEquals(List.of("alter table public.dbtools_modify alter column name type varchar(40)"), dialog.generateScript().getStatements());
      dialog.ok();
      assertTrue(dialog.isOK(), dialog.getErrorText());
      // Reads the name column's maximum length and how many of the table's columns still have a
      // default.
      try (ResultSet rs = s.executeQuery("select character_maximum_length, (select count(column_default) from information_schema.columns " +
                                         "where table_name = 'dbtools_modify') from information_schema.columns " +
                                         "where table_name = 'dbtools_modify' and column_name = 'name'")) {
        assertTrue(rs.next());
        assertEquals(40, rs.getInt(1));
        // Zero shows the first dialog dropped the id default.
        assertEquals(0, rs.getInt(2));
      }
      s.execute("drop table dbtools_modify");
    }
  }

  /** A change the generator cannot script keeps the dialog open with the problem, and runs nothing. */
  @Test
  void unscriptableChangeKeepsTheDialogOpen() {
    EditDialog dialog = open(myTable);
    // Adding an index is a change the generator cannot script for this table.
    dialog.editor().edit = e -> ((PgLocalTable)e).getIndices().createOrGet("dbtools_ix");
    dialog.ok();
    assertFalse(dialog.isOK());
    assertEquals("Cannot create index dbtools_ix", dialog.getErrorText());
  }

  /** A renamed schema leaves the loaded scope under its old path and enters it under the new one. */
  @Test
  void renamedSchemaMovesTheLoadedScope() {
    EditDialog dialog = open(mySchema);
    dialog.editor().edit = e -> ((PgSchema)e).setName("reports");
    assertEquals("alter schema public rename to reports;\n", dialog.generateScript().getScript());
    // Filling the handler's context records how the loaded scope changes.
    DatabaseRefactoringHandler handler = new DatabaseRefactoringHandler(SqlTestFiles.PROJECT, myDataSource, null);
    dialog.fill(handler);
    List<ObjectPath> removed = handler.getContext().getScopeUpdater().getRemoved();
    List<ObjectPath> added = handler.getContext().getScopeUpdater().getAdded();
    assertEquals("public", removed.get(0).getName());
    assertEquals("reports", added.get(0).getName());
    // The included scope is the schema's new path.
    assertEquals(added, handler.getContext().getIncluded());
  }
}
