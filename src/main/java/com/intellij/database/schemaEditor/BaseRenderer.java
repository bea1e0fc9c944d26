/*
 * The same component instance is returned for every cell, only recoloured on each call; the value,
 * focus, row and column are not used here.
 */
package com.intellij.database.schemaEditor;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

/** A table cell renderer that shows its one component in the colours of the cell's selection. */
public abstract class BaseRenderer implements TableCellRenderer {
  public final JComponent myComponent;

  protected BaseRenderer(@NotNull JComponent component) {
    myComponent = component;
    // Made opaque because Swing does not paint the background of a non-opaque component, so the
    // selection background set below would not show.
    myComponent.setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    myComponent.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    myComponent.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    return myComponent;
  }
}
