// Stand-in for the IDE platform's DiffDialogHints: only what this project calls.
package com.intellij.diff;

public final class DiffDialogHints {
  public static final DiffDialogHints MODAL = new DiffDialogHints();
}
