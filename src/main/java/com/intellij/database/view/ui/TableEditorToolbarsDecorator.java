/*
 * Supplies the ToolbarDecorator for the columns, foreign keys, keys and indices tables of a table
 * editor. The default implementation ignores the editor and enables add, remove and move actions
 * from the matching ListCapability in caps, so another implementation can take the editor into
 * account as well.
 */
package com.intellij.database.view.ui;

import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.database.view.editors.DatabaseEditorUtil;
import com.intellij.database.view.editors.DatabaseTableEditor;
import com.intellij.ui.ToolbarDecorator;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public interface TableEditorToolbarsDecorator {
  @NotNull
  ToolbarDecorator decorateColumns(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table);

  @NotNull
  ToolbarDecorator decorateForeignKeys(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table);

  @NotNull
  ToolbarDecorator decorateKeys(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table);

  @NotNull
  ToolbarDecorator decorateIndices(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table);

  class DefaultToolbarsDecorator implements TableEditorToolbarsDecorator {
    @Override
    public @NotNull ToolbarDecorator decorateColumns(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table) {
      return decorate(caps.getColumns(), table);
    }

    @Override
    public @NotNull ToolbarDecorator decorateForeignKeys(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table) {
      return decorate(caps.getForeignKeys(), table);
    }

    @Override
    public @NotNull ToolbarDecorator decorateKeys(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table) {
      // Keys are decorated from the alternate-key capability.
      return decorate(caps.getAltKeys(), table);
    }

    @Override
    public @NotNull ToolbarDecorator decorateIndices(@NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull DatabaseTableEditor editor, @NotNull JTable table) {
      return decorate(caps.getIndices(), table);
    }

    /**
     * Each flag is read once from the capability when the decorator is built and wrapped in a
     * FlagUpdater. One updater instance drives both move up and move down, so reordering is
     * enabled or disabled as a pair.
     */
    private static ToolbarDecorator decorate(@NotNull DatabaseEditorCapabilities.ListCapability capability, @NotNull JTable table) {
      ToolbarDecorator d = ToolbarDecorator.createDecorator(table);

      DatabaseEditorUtil.FlagUpdater addable = new DatabaseEditorUtil.FlagUpdater(capability.canAdd());
      DatabaseEditorUtil.FlagUpdater removable = new DatabaseEditorUtil.FlagUpdater(capability.canRemove());
      DatabaseEditorUtil.FlagUpdater movable = new DatabaseEditorUtil.FlagUpdater(capability.canReorder());

      d = d.setAddActionUpdater(addable).setRemoveActionUpdater(removable).setMoveUpActionUpdater(movable).setMoveDownActionUpdater(movable);
      return d;
    }
  }
}
