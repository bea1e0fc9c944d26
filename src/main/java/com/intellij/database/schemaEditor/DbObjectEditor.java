package com.intellij.database.schemaEditor;

import com.intellij.database.dataSource.url.FieldSize;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import java.awt.Component;

/** An editor of one part of a model object: it is reset from an element and applies what was edited to a modifiable one. */
public abstract class DbObjectEditor {
  /** Writes what was edited into the element; edited is the element as it was before, when there is one. */
  public abstract void apply(@Nullable BasicElement edited, @NotNull BasicModElement e);

  /** Shows the element's values. */
  public abstract void reset(@NotNull BasicElement e);

  /** Gives the editor the objects it may offer for completion. */
  public void initCompletion(@NotNull DbDataSource dataSource, @Nullable SearchPath searchPath, @Nullable ObjectPath context) {
  }

  /** Enables the parts of the editor whose property the function allows. */
  public abstract void enable(@NotNull Function<BasicMetaPropertyId<?>, Boolean> enabled);

  /**
   * Shown as the label beside or above the component.
   */
  public abstract @NlsContexts.Label @NotNull String getTitle();

  public abstract @NotNull JComponent getComponent();

  /**
   * LARGE makes CompoundEditor stretch the component to fill spare height as well as width.
   */
  public @NotNull FieldSize getFieldSize() {
    return FieldSize.MEDIUM;
  }

  /** Whether the title goes above the component rather than beside it. */
  public boolean isVertical() {
    return false;
  }

  /** Makes each row of the table as high as its tallest cell, again whenever the rows change. */
  protected static void setupDynamicRowHeight(@NotNull JTable table) {
    table.getModel().addTableModelListener(e -> {
      // A deletion leaves the remaining rows' heights as they are.
      if (e.getType() == TableModelEvent.DELETE) return;
      // Every row is measured again on each insert or update, not only the rows that changed.
      for (int row = 0; row < table.getRowCount(); row++) {
        // Starts at 1 because JTable.setRowHeight rejects heights below 1.
        int height = 1;
        for (int col = 0; col < table.getColumnCount(); col++) {
          // Measures the renderer component as prepared for this very cell.
          Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
          height = Math.max(height, c.getPreferredSize().height);
        }
        // Only changed heights are set, which avoids needless relayout.
        if (table.getRowHeight(row) != height) table.setRowHeight(row, height);
      }
    });
  }
}
