// Stand-in for the IDE platform's FrameDiffTool: only what this project calls.
package com.intellij.diff;

import com.intellij.diff.requests.DiffRequest;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface FrameDiffTool extends DiffTool {
  @NotNull
  DiffViewer createComponent(@NotNull DiffContext context, @NotNull DiffRequest request);

  interface DiffViewer {
    @NotNull
    JComponent getComponent();
  }
}
