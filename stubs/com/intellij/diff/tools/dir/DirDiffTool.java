// Stand-in for the IDE platform's DirDiffTool: only what this project calls.
package com.intellij.diff.tools.dir;

import com.intellij.diff.DiffContext;
import com.intellij.diff.FrameDiffTool;
import com.intellij.ide.DataManager;
import com.intellij.ide.diff.DiffElement;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.openapi.diff.impl.dir.DirDiffPanel;
import com.intellij.openapi.diff.impl.dir.DirDiffTableModel;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DirDiffTool {
  /** A viewer whose component gives the table model of the two sides under DirDiffPanel.DIR_DIFF_MODEL. */
  public static @NotNull FrameDiffTool.DiffViewer createViewer(@NotNull DiffContext context,
                                                               @NotNull DiffElement<?> source,
                                                               @NotNull DiffElement<?> target,
                                                               @NotNull DirDiffSettings settings,
                                                               @Nullable String helpID) {
    DirDiffTableModel model = new DirDiffTableModel(source, target, settings);
    // The panel here is empty, unlike the platform's viewer, which builds a DirDiffPanel that
    // shows the model's table.
    JPanel panel = new JPanel();
    DataManager.registerDataProvider(panel, id -> DirDiffPanel.DIR_DIFF_MODEL.getName().equals(id) ? model : null);
    return new FrameDiffTool.DiffViewer() {
      @Override
      public @NotNull JComponent getComponent() {
        return panel;
      }
    };
  }
}
