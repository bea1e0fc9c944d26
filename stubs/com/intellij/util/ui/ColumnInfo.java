// Stand-in for the IDE platform's ColumnInfo: only what this project calls.
package com.intellij.util.ui;

public abstract class ColumnInfo<Item, Aspect> {
  private final String myName;

  public ColumnInfo(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public abstract Aspect valueOf(Item item);

  public void setValue(Item item, Aspect value) {
  }

  public boolean isCellEditable(Item item) {
    return false;
  }

  public javax.swing.table.TableCellRenderer getRenderer(Item item) {
    return null;
  }

  public javax.swing.table.TableCellEditor getEditor(Item item) {
    return null;
  }

  public Class<?> getColumnClass() {
    return String.class;
  }

  /** How the column sorts its rows; null when it does not. */
  public java.util.Comparator<Item> getComparator() {
    return null;
  }

  public String getMaxStringValue() {
    return null;
  }

  public String getTooltipText() {
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }
}
