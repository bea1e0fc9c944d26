// Stand-in for the IDE platform's AbstractTableCellEditor: only what this project calls.
package com.intellij.util.ui;

public abstract class AbstractTableCellEditor extends javax.swing.AbstractCellEditor implements javax.swing.table.TableCellEditor {
}
