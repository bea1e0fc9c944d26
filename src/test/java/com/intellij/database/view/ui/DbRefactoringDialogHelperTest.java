/*
 * Exercises the static helpers that open table and object dialogs for refactorings, export model
 * elements into the dialog's editable objects, report whether columns and foreign keys may be
 * added, and defer work until editors are valid. Each test builds a fresh schema in a PostgreSQL
 * test model, and all tests share one editor context. The table tests read the dialog's
 * TableEditorModel to check the template's or the exported table's columns, parent and edited
 * element. The last test drives a DatabaseEditorState directly to show the one-shot behaviour of
 * runOnceValid.
 */
package com.intellij.database.view.ui;

import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.editors.DatabaseEditorState;
import com.intellij.database.view.models.TableEditorModel;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class DbRefactoringDialogHelperTest {
  /**
   * Shared by every test in the class.
   */
  private static final DatabaseEditorContext CONTEXT = new DatabaseEditorContext();

  private static PgSchema schema() {
    return PgTestModels.newModel().getRoot().getDatabases().createOrGet("shop").getSchemas().createOrGet("sales");
  }

  /** A new table with the given columns goes under its exported schema; a new foreign key is then edited in its tab. */
  @Test
  void addTableAndStartEditingItsNewForeignKey() {
    PgSchema schema = schema();
    DbTableDialog dialog = DbRefactoringDialogHelper.newAddTableDialog(CONTEXT, schema, "orders", List.of("id", "customer_id"));
    assertEquals("Add Table", dialog.getTitle());
    DeTable table = dialog.getTableModel().getObject();
    assertEquals(List.of("id", "customer_id"), table.columns.stream().map(c -> c.name).toList());
    DeNamespace parent = (DeNamespace)table.parent;
    assertSame(schema, parent.unwrap());
    assertTrue(parent.getChildren().toList().contains(table));

    TableEditorModel model = dialog.getTableModel();
    // bootstrap runs the supplier, which adds a foreign key to the model and pushes the model into
    // the UI. The check below expects the first tab's active editor to be editing that key
    // afterwards.
    DbRefactoringDialogHelper.bootstrap(dialog, () -> {
      DeForeignKey fk = model.createForeignKey();
      model.addForeignKey(fk);
      dialog.getEditor().fromModelToUi();
      return fk;
    });
    assertSame(model.getForeignKeys().get(0), dialog.getEditor().getTabs().get(0).getActiveEditor().getEditedObject());
    // After OK the table holds one foreign key, expected to be named fk_orders for the table
    // orders.
    dialog.doOKAction();
    assertTrue(dialog.isOK());
    assertEquals(List.of("fk_orders"), table.foreignKeys.stream().map(k -> k.name).toList());
  }

  /** An existing table is exported with its columns, and exporting one of them gives that same column. */
  @Test
  void modifyTableExportsItsColumns() {
    PgLocalTable orders = schema().getTables().createOrGet("orders");
    BasicElement id = (BasicElement)orders.getColumns().createOrGet("id");
    DbTableDialog dialog = DbRefactoringDialogHelper.newModifyTableDialog(CONTEXT, orders);
    assertEquals("Modify Table", dialog.getTitle());
    DeTable table = dialog.getTableModel().getObject();
    assertSame(orders, table.getEditedBasic());
    // export maps model elements to the dialog's objects. single() expects exactly one result,
    // here the object for column id, which is the table's first column.
    DeColumn column = DbRefactoringDialogHelper.<DeColumn>export(dialog, List.of(id)).single();
    assertSame(table.columns.get(0), column);
    assertTrue(DbRefactoringDialogHelper.canAddForeignKey(CONTEXT, orders));
    assertTrue(DbRefactoringDialogHelper.canAddColumn(CONTEXT, orders));
  }

  @Test
  void addObjectDialogNamesTheTemplate() {
    // A null parent is accepted, and the given name becomes the template's selected name text.
    DbObjectDialog dialog = DbRefactoringDialogHelper.newAddObjectDialog(CONTEXT, null, "reports", ObjectKind.SCHEMA);
    assertEquals("reports", dialog.getEditor().getNameEditor().getSelectedText());
  }

  /** Work waits for the editors to become valid and then runs once, whatever validations follow. */
  @Test
  void runOnceValidWaitsForValidEditors() {
    DatabaseEditorState state = new DatabaseEditorState();
    Object editor = new Object();
    AtomicInteger runs = new AtomicInteger();
    // The editor is invalid at first, so runOnceValid must hold the work rather than run it at
    // once.
    state.setValid(editor, false);
    DbRefactoringDialogHelper.runOnceValid(state, runs::incrementAndGet);
    assertEquals(0, runs.get());
    // The first switch to valid runs the work; going invalid again does not run it a second time.
    state.setValid(editor, true);
    state.setValid(editor, false);
    assertEquals(1, runs.get());
    // The state is invalid at this point, so this new request is held as well and the count stays
    // at one.
    DbRefactoringDialogHelper.runOnceValid(state, runs::incrementAndGet);
    assertEquals(1, runs.get());
  }
}
