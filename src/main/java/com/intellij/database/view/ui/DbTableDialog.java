package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.view.editors.DatabaseEditorBaseEx;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.TableEditorCaps;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.editors.DatabaseTableEditor;
import com.intellij.database.view.editors.DatabaseTableForeignKeysEditor;
import com.intellij.database.view.models.ForeignKeyEditorModel;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog for adding or modifying a table: the table is a schema editor model object, new or exported from the
 * context's data source with its columns, and its tabs edit it.
 */
public class DbTableDialog extends AbstractDbRefactoringDialog<DatabaseTableEditor> {
  private TableEditorModel myTableModel;

  public DbTableDialog(@NotNull DatabaseEditorContext context) {
    super(context);
    setTitle(getTitle(false));
  }

  @NotNull
  @Override
  protected @NlsContexts.DialogTitle String getTitle(boolean modify) {
    return (modify ? DatabaseBundle.message("dialog.title.modify") : DatabaseBundle.message("dialog.title.add")) +
           StringUtil.capitalize(ObjectKind.TABLE.getPresentableName());
  }

  /** A new table of the given columns in the exported schema, or a root of the model without one. */
  @NotNull
  public DeTable createTable(@Nullable BasicSchema schema, @NotNull String name, @NotNull Collection<String> colNames) {
    // The schema must belong to the context's data source.
    checkObjectInContext(schema);
    // The schema is exported without its children; only the new table is added to it.
    DeObject parent = export(schema, false);
    DeTable table = new DeTable(name, parent, myModel);
    for (String colName : colNames) {
      table.columns.add(new DeColumn(colName, table, myModel));
    }
    // Under a namespace the table becomes a light child; with no parent, or a parent that is not a
    // namespace, it becomes a model root.
    if (parent instanceof DeNamespace namespace) namespace.addLightChild(table);
    else myModel.addRoot(table);
    return table;
  }

  /** Edits the table; with allowEverything its tabs allow what they would for a new table. */
  public void setTable(@NotNull DeTable table, boolean allowEverything) {
    myTableModel = new TableEditorModel(table, myEditorModelsCache);
    DatabaseTableEditor editor = new DatabaseTableEditor(getContext().getProject(), getContext(), myTableModel);
    // getTableEditorCaps gets true only for a table with an edited object and without
    // allowEverything; a new table, or allowEverything, gets false.
    TableEditorCaps caps = getContext().getSchemaEditor().getDbEditorCaps().getTableEditorCaps(!allowEverything && table.hasEdited());
    DatabaseTableForeignKeysEditor foreignKeys = new DatabaseTableForeignKeysEditor(editor, caps, new TableEditorToolbarsDecorator.DefaultToolbarsDecorator());
    // The tab is configured with the same caps it was built with, so both agree on what is
    // allowed.
    foreignKeys.configure(caps);
    editor.addTab(foreignKeys);
    // This runs after the foreign keys tab is added, so the form shows the model from the start.
    editor.fromModelToUi();
    setEditor(editor);
  }

  public void configureForModification(@NotNull BasicTable table, boolean forceCreate) {
    checkObjectInContext(table);
    // A table is exported through exportTable, which always gives a DeTable; forceCreate lets its
    // tabs allow what they would for a new table.
    setTable((DeTable)export(table, true), forceCreate);
    setRefactoring(true);
  }

  /** Starts editing the table's object in its tab; null when no tab edits it. */
  @Nullable
  public DatabaseEditorBaseEx startItemEditing(@NotNull DeObject object) {
    return myEditor.startItemEditing(object);
  }

  @NotNull
  public TableEditorModel getTableModel() {
    return myTableModel;
  }

  /** A table comes with its columns; a column of a table is that table's column. */
  @Nullable
  @Override
  protected DeObject exportElement(@NotNull BasicElement element, boolean withChildren) {
    // A table is always exported with its columns, whatever withChildren says.
    if (element instanceof BasicTable table) return exportTable(table);
    DasObject parent = element.getDasParent();
    if (element instanceof DasColumn && parent instanceof BasicTable table) {
      // The column is found by exporting its table and matching the edited object by identity;
      // with no match it falls through to the default export.
      for (DeColumn column : ((DeTable)export(table, true)).columns) {
        if (column.getEditedBasic() == element) return column;
      }
    }
    return super.exportElement(element, withChildren);
  }

  @NotNull
  private DeTable exportTable(@NotNull BasicTable table) {
    DasObject parent = table.getDasParent();
    // The parent is exported without children; a parent that is not a BasicElement leaves the
    // table without a parent.
    DeTable res = new DeTable(table.getName(), parent instanceof BasicElement element ? export(element, false) : null, myModel);
    res.comment = table.getComment();
    res.setEditedObject(table);
    for (DasColumn dasColumn : DasUtil.getColumns(table)) {
      DeColumn column = new DeColumn(dasColumn.getName(), res, myModel);
      // Only the data type, default and NOT NULL are taken from the column.
      column.dataType = dasColumn.getDataType().getSpecification();
      column.defaultValue = dasColumn.getDefault();
      if (dasColumn.isNotNull()) column.flags.add(DeColumn.Flag.NOT_NULL);
      // A column that is not a BasicElement gets no edited object, so exportElement can never
      // match it.
      if (dasColumn instanceof BasicElement basic) column.setEditedObject(basic);
      res.columns.add(column);
    }
    return res;
  }

  /** The table's own edits and those of its foreign keys go into the table too. */
  @Override
  protected void commitEdits() {
    // myTableModel is null until setTable runs; then only the base edits are committed.
    super.commitEdits();
    if (myTableModel == null) return;
    for (DeForeignKey fk : myTableModel.getForeignKeys()) {
      // Only foreign keys with a cached model have edits to commit.
      ForeignKeyEditorModel model = myEditorModelsCache.find(fk, ForeignKeyEditorModel.class);
      if (model != null) model.commit();
    }
    // The table is committed after its foreign keys.
    myTableModel.commit();
  }
}
