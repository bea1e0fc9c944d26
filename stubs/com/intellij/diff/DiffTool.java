// Stand-in for the IDE platform's DiffTool: only what this project calls.
package com.intellij.diff;

import com.intellij.diff.requests.DiffRequest;

import org.jetbrains.annotations.NotNull;

public interface DiffTool {
  @NotNull
  String getName();

  boolean canShow(@NotNull DiffContext context, @NotNull DiffRequest request);
}
