/*
 * Builds the foreign-keys tab of a table editor as a list table whose rows are
 * DatabaseForeignKeyEditor instances, each bound to one DeForeignKey of the shared
 * TableEditorModel. Adding or removing a row changes the table model first, within the limits of
 * the foreign-key caps. updateFromModel brings the rows back in line with the model's keys. Each
 * row editor lives as long as the table editor, and a change inside any row pushes the whole model
 * back into the UI through fromModelToUi.
 */
package com.intellij.database.view.editors;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.TableEditorCaps;
import com.intellij.database.view.editors.DatabaseEditorUtil.DbListTableWithEditor;
import com.intellij.database.view.editors.DatabaseEditorUtil.EditorModelHelper;
import com.intellij.database.view.models.EditorModelBase;
import com.intellij.database.view.models.ForeignKeyEditorModel;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.database.view.ui.TableEditorToolbarsDecorator;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.util.ui.ListTableModel;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class DatabaseTableForeignKeysEditor extends DatabaseTableEditor.TabProvider {
  private final ListTableModel<DatabaseForeignKeyEditor> myForeignKeysModel;
  private final JComponent myTablePanel;

  private final DbListTableWithEditor<DatabaseForeignKeyEditor> myTable;
  private final DatabaseTableEditor myTableEditor;
  private final TableEditorCaps myCaps;

  public DatabaseTableForeignKeysEditor(@NotNull DatabaseTableEditor tableEditor,
                                        @NotNull TableEditorCaps caps,
                                        @NotNull TableEditorToolbarsDecorator toolbarsDecorator) {
    myTableEditor = tableEditor;
    myCaps = caps;
    // The helper keeps rows and model in step: a new key is created and added to the table model
    // before its row editor is built, and a removed row first drops its key from the model.
    myForeignKeysModel = DatabaseEditorUtil.createTableModel(getTableModel(), new EditorModelHelper<DatabaseForeignKeyEditor>() {
      @Override
      @Nullable
      public DatabaseForeignKeyEditor createRow() {
        if (!myCaps.getForeignKeys().canAdd()) return null;
        DeForeignKey fk = getTableModel().createForeignKey();
        getTableModel().addForeignKey(fk);
        return createForeignKeyEditor(fk);
      }

      @Override
      public boolean removeRow(DatabaseForeignKeyEditor item, int idx) {
        if (!myCaps.getForeignKeys().canRemove()) return false;
        // The cast holds because rows are only built by createForeignKeyEditor, whose model wraps
        // a DeForeignKey.
        DeForeignKey fk = (DeForeignKey)item.getModel().getObject();
        getTableModel().removeForeignKey(fk);
        // The row editor is registered under myTableEditor, so disposing it here frees it now
        // rather than when the whole table editor closes.
        Disposer.dispose(item);
        return true;
      }
    }, false);
    myTable = DatabaseEditorUtil.createTableWithEditor(myForeignKeysModel, myTableEditor, null);
    myTable.setVisibleRowCount(15);
    myTable.getTable().getEmptyText().setText(DatabaseBundle.message("status.text.no.foreign.keys"));
    ToolbarDecorator decorator = toolbarsDecorator.decorateForeignKeys(caps, tableEditor, myTable.getTable());
    myTablePanel = decorator.createPanel();
    DatabaseEditorUtil.setTableDecoratorMinSize(myTablePanel, myTable.getTable());
    myTablePanel.setBorder(myTableEditor.getTabComponentBorder());
  }

  @Override
  public void configure(@NotNull TableEditorCaps caps) {
    // The tab stays disabled when the DBMS caps do not support foreign keys at all.
    setTabEnabled(caps.getForeignKeys().isSupported());
  }

  @Nullable
  @Override
  public DatabaseForeignKeyEditor startItemEditing(@NotNull DeObject fk) {
    return DatabaseEditorUtil.startItemEditing(fk, myTable, myForeignKeysModel);
  }

  @Override
  public boolean isMyObject(@NotNull DeObject object) {
    return object instanceof DeForeignKey;
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myTablePanel;
  }

  @NotNull
  public TableEditorModel getTableModel() {
    return myTableEditor.getTableModel();
  }

  @NotNull
  private DatabaseForeignKeyEditor createForeignKeyEditor(@NotNull DeForeignKey fk) {
    // The row's model comes from the table model's modelsCache, and its caps depend on whether the
    // key reports hasEdited().
    DatabaseForeignKeyEditor editor = new DatabaseForeignKeyEditor(myTableEditor.getState(),
                                                                   getTableModel().modelsCache.get(fk, ForeignKeyEditorModel.class),
                                                                   myCaps.getForeignKeyCaps(fk.hasEdited()));
    // Ties the row editor's lifetime to the table editor, so it is disposed with it even if never
    // removed.
    Disposer.register(myTableEditor, editor);
    // Any change in this key's model refreshes the whole editor UI; the listener is registered
    // with myTableEditor as its parent.
    editor.getForeignKeyModel().addListener(new EditorModelBase.Listener() {
      @Override
      public void changed() {
        myTableEditor.fromModelToUi();
      }
    }, myTableEditor);
    return editor;
  }

  @Override
  public void updateFromModel() {
    // The factory lets cleanupEditors build row editors for keys in the model that have none yet.
    DatabaseEditorUtil.cleanupEditors(myForeignKeysModel, getTableModel().getForeignKeys(), this::createForeignKeyEditor);
    // Repainting redraws cells whose row objects stayed the same but whose keys changed.
    myTable.getTable().repaint();
  }

  @NotNull
  public DeTable getTable() {
    return getTableModel().getObject();
  }

  @NotNull
  @Override
  public String getTabTitle() {
    int count = getTableModel().getForeignKeysCount();
    // The second argument is a 0/1 flag for the message format: 3 keys pass (3, 1), no keys pass
    // (0, 0).
    return DatabaseBundle.message("DatabaseTableForeignKeysEditor.foreign.keys", count, count == 0 ? 0 : 1);
  }

  @TestOnly
  @NotNull
  public ListTableModel<DatabaseForeignKeyEditor> getForeignKeysListModel() {
    return myForeignKeysModel;
  }

  @Nullable
  @Override
  public DatabaseEditorBaseEx getActiveEditor() {
    // Returns the row editor currently being edited in the list, or null.
    return DatabaseEditorUtil.getEditedItem(myTable, myForeignKeysModel);
  }

  @NotNull
  public DatabaseEditorCapabilities.ListCapability getCaps() {
    return myCaps.getForeignKeys();
  }
}
