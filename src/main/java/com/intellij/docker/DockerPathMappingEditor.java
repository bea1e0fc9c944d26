/*
 * Edits a list of path mappings in a two-column table, with add and remove buttons above it. The
 * table model reads straight from myItems. Each edited cell replaces the row's mapping with a new
 * one, since a mapping's paths cannot be changed. setItems and getItems copy in and out, so
 * neither the caller's list nor the returned one is the editor's own.
 */
package com.intellij.docker;

import com.intellij.docker.i18n.DockerBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of path mappings, one row each: the virtual machine path and the local path. A mapping left as it was
 * is handed back as the same object; an edited row becomes a new one.
 */
public final class DockerPathMappingEditor {
  private final List<DockerPathMapping> myItems = new ArrayList<>();
  private final MappingTableModel myModel = new MappingTableModel();
  private final JPanel myPanel = new JPanel(new BorderLayout());

  public DockerPathMappingEditor() {
    JTable table = new JTable(myModel);
    JButton add = new JButton("+");
    add.addActionListener(e -> {
      // A new row starts with two empty paths, and the table is told that its data changed.
      myItems.add(new DockerPathMapping("", ""));
      myModel.fireTableDataChanged();
    });
    JButton remove = new JButton("-");
    remove.addActionListener(e -> {
      int row = table.getSelectedRow();
      if (row >= 0) {
        // The selected view row is converted to a model index before removal, so a sorted or
        // filtered view removes the right mapping.
        myItems.remove(table.convertRowIndexToModel(row));
        myModel.fireTableDataChanged();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    buttons.add(add);
    buttons.add(remove);
    myPanel.add(buttons, BorderLayout.NORTH);
    myPanel.add(new JScrollPane(table), BorderLayout.CENTER);
  }

  public JPanel getPanel() {
    return myPanel;
  }

  public List<DockerPathMapping> getItems() {
    // A copy, so later edits in the table do not change a list the caller already holds.
    return new ArrayList<>(myItems);
  }

  public void setItems(List<DockerPathMapping> items) {
    myItems.clear();
    myItems.addAll(items);
    myModel.fireTableDataChanged();
  }

  private final class MappingTableModel extends AbstractTableModel {
    @Override
    public int getRowCount() {
      return myItems.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public String getColumnName(int column) {
      return DockerBundle.message(column == 0 ? "DockerPathMappingEditor.column.virtual.machine" : "DockerPathMappingEditor.column.local");
    }

    @Override
    public Object getValueAt(int row, int column) {
      DockerPathMapping mapping = myItems.get(row);
      return column == 0 ? mapping.getVirtualMachinePath() : mapping.getLocalPath();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      DockerPathMapping mapping = myItems.get(row);
      // String.valueOf turns a null value into the text "null".
      String text = String.valueOf(value);
      // The column that was not edited is carried over from the old mapping.
      myItems.set(row, column == 0 ? new DockerPathMapping(text, mapping.getLocalPath())
                                   : new DockerPathMapping(mapping.getVirtualMachinePath(), text));
    }
  }
}
