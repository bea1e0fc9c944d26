/*
 * Checks the dialog that adds or modifies a database or a schema. Each test builds a PostgreSQL
 * test model, opens the dialog for creation or modification, drives its name editor and OK action,
 * and then inspects the exported object. For creation, an empty template is made under the
 * exported parent before configureForCreation is called; for modification, the existing element
 * itself is exported. The constructor rejects other object kinds with an AssertionError.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.view.editors.DatabaseEditorContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbObjectDialogTest {
  /**
   * Each call builds a fresh model, so tests share no elements; createOrGet returns the database
   * named shop in that model.
   */
  private static BasicElement database() {
    return PgTestModels.newModel().getRoot().getDatabases().createOrGet("shop");
  }

  /** A new schema is made under its exported database; what is typed becomes its name when the dialog is accepted. */
  @Test
  void addsSchemaUnderItsDatabase() {
    BasicElement db = database();
    DbObjectDialog dialog = new DbObjectDialog(new DatabaseEditorContext(), ObjectKind.SCHEMA);
    DeObject schema = dialog.createEmptyTemplate(db, ObjectKind.SCHEMA);
    dialog.configureForCreation(schema, false);
    assertEquals("Add Schema", dialog.getTitle());
    // The default template name arrives selected, so typed text replaces it.
    assertEquals("new_schema", dialog.getEditor().getNameEditor().getSelectedText());

    dialog.getEditor().getNameEditor().setText("reports");
    dialog.doOKAction();
    assertTrue(dialog.isOK());
    assertEquals("reports", schema.name);
    DeNamespace parent = ((DeNamespace)schema).parent;
    assertSame(db, parent.unwrap());
    assertTrue(parent.getChildren().toList().contains(schema));
  }

  /** An existing schema is modified through its exported copy, which keeps the element it stands for. */
  @Test
  void renamesExistingSchemaAndKeepsEmptyNameOut() {
    BasicElement schema = ((com.intellij.database.dialects.postgres.model.PgDatabase)database()).getSchemas().createOrGet("sales");
    DbObjectDialog dialog = new DbObjectDialog(new DatabaseEditorContext(), ObjectKind.SCHEMA);
    dialog.configureForModification(schema, false);
    assertEquals("Modify Schema", dialog.getTitle());

    dialog.getEditor().getNameEditor().setText(" ");
    // A blank name makes the editor state invalid before OK is pressed. OK then keeps the dialog
    // open and shows the bundle's empty-name message.
    assertFalse(dialog.getState().areAllEditorsValid());
    dialog.doOKAction();
    assertFalse(dialog.isOK());
    assertEquals(DatabaseBundle.message("dialog.message.name.empty"), dialog.getErrorText());

    dialog.getEditor().getNameEditor().setText("archive");
    assertTrue(dialog.getState().areAllEditorsValid());
    dialog.doOKAction();
    // Exporting the same element again returns the object the dialog edited, which now carries the
    // accepted name.
    DeObject exported = dialog.export(schema, false);
    assertEquals("archive", exported.name);
    assertSame(schema, exported.getEditedBasic());
  }

  @Test
  void onlyDatabasesAndSchemas() {
    assertThrows(AssertionError.class, () -> new DbObjectDialog(new DatabaseEditorContext(), ObjectKind.TABLE));
  }
}
