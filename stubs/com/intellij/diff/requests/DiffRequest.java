// Stand-in for the IDE platform's DiffRequest: only what this project calls.
package com.intellij.diff.requests;

import org.jetbrains.annotations.Nullable;

public abstract class DiffRequest {
  public abstract @Nullable String getTitle();
}
