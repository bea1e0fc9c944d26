/*
 * Shows the target table's columns in a three-column Swing table backed by the column list of the
 * TableEditorModel. The Source column pairs each target column with the state's descriptor at the
 * same index. Name and type edits change the model's DeColumn objects in place.
 */
package com.intellij.database.dbimport.ui;

import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.dbimport.ImportEditorState;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.openapi.Disposable;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * Editor of the import's target table: one row per target column with its name, its type, and the source column it
 * is filled from (by position).
 */
public class ImportDatabaseTableEditor<T extends ColumnDescriptor> implements Disposable {
  private final ImportEditorState<? extends T> myState;
  private final DatabaseEditorCapabilities.TableEditorCaps myCaps;
  private final TableEditorModel myTableModel;
  private final JTable myTable;
  private final JScrollPane myComponent;

  public ImportDatabaseTableEditor(@NotNull ImportEditorState<? extends T> state,
                                   @NotNull DatabaseEditorCapabilities.TableEditorCaps caps,
                                   @NotNull TableEditorModel tableModel) {
    myState = state;
    myCaps = caps;
    myTableModel = tableModel;
    myTable = new JTable(new ColumnsModel());
    myComponent = new JScrollPane(myTable);
  }

  public @NotNull JScrollPane getComponent() {
    return myComponent;
  }

  public @NotNull JTable getTable() {
    return myTable;
  }

  @Override
  public void dispose() {
  }

  private final class ColumnsModel extends AbstractTableModel {
    private final String[] myNames = {"Name", "Type", "Source"};

    @Override
    public int getRowCount() {
      // The row count is read from the model on each call rather than cached.
      return myTableModel.getColumns().size();
    }

    @Override
    public int getColumnCount() {
      return myNames.length;
    }

    @Override
    public String getColumnName(int column) {
      return myNames[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      // Only Name and Type can be edited, and only when the caps report column support; Source
      // comes from position and cannot be set here.
      return column < 2 && myCaps.getColumns().isSupported();
    }

    @Override
    public Object getValueAt(int row, int column) {
      DeColumn deColumn = myTableModel.getColumns().get(row);
      List<? extends T> sources = myState.getDescriptors();
      return switch (column) {
        case 0 -> deColumn.name;
        case 1 -> deColumn.dataType;
        // When there are more target columns than descriptors, Source is empty: with 2
        // descriptors, row 2 shows null.
        default -> row < sources.size() ? sources.get(row).getName() : null;
      };
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      DeColumn deColumn = myTableModel.getColumns().get(row);
      // Values are stored through String.valueOf, so a null becomes the text "null"; an edit to
      // column 2 changes nothing.
      if (column == 0) deColumn.name = String.valueOf(value);
      else if (column == 1) deColumn.dataType = String.valueOf(value);
      // Tells the JTable that the cell changed so it can redraw it.
      fireTableCellUpdated(row, column);
    }
  }
}
