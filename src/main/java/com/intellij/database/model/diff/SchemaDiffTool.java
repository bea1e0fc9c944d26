/*
 * Diff tool that handles only SchemaDiffRequest. It reuses the directory diff viewer, feeding it
 * both DbDiffElements and the first side's settings. When the diffed value is not the element the
 * root was built from, it relabels the viewer's root path with each side's first child name.
 */
package com.intellij.database.model.diff;

import com.intellij.database.DatabaseBundle;
import com.intellij.diff.DiffContext;
import com.intellij.diff.FrameDiffTool;
import com.intellij.diff.requests.DiffRequest;
import com.intellij.diff.tools.dir.DirDiffTool;
import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.diff.impl.dir.DirDiffPanel;
import com.intellij.openapi.diff.impl.dir.DirDiffTableModel;

import org.jetbrains.annotations.NotNull;

public class SchemaDiffTool implements FrameDiffTool {

  @NotNull
  @Override
  public String getName() {
    return DatabaseBundle.message("database.schema.diff.viewer");
  }

  @Override
  public boolean canShow(@NotNull DiffContext context, @NotNull DiffRequest request) {
    return request instanceof SchemaDiffRequest;
  }

  @NotNull
  @Override
  public FrameDiffTool.DiffViewer createComponent(@NotNull DiffContext context, @NotNull DiffRequest request) {
    FeatureUsageTracker.getInstance().triggerFeatureUsed("db.diff");
    SchemaDiffRequest r = (SchemaDiffRequest)request;
    FrameDiffTool.DiffViewer viewer = DirDiffTool.createViewer(context, r.first, r.second, r.first.getRoot().getSettings(), null);
    // The two differ when createElement used the chosen element's parent as the diff value.
    if (r.first.getRoot().getRootElement() != r.first.getValue()) setReplacement(r, viewer);
    return viewer;
  }

  private static void setReplacement(SchemaDiffRequest r, DiffViewer viewer) {
    // Each of the two lookups can fail; in either case only a warning is logged and the viewer is
    // left unchanged.
    DataProvider provider = DataManager.getDataProvider(viewer.getComponent());
    if (provider == null) {
      DbDiffElement.LOG.warn("No data provider for diff viewer");
      return;
    }

    DirDiffTableModel model = DirDiffPanel.DIR_DIFF_MODEL.getData(provider);
    if (model == null) {
      DbDiffElement.LOG.warn("No diff model for diff viewer");
      return;
    }
    // Requires each side to have at least one child; on each side, the first child's name replaces
    // the label of the root path "/".
    model.setReplacement("/", r.first.getChildren()[0].getName(), r.second.getChildren()[0].getName());
  }
}
