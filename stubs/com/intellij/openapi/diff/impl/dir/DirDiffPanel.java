// Stand-in for the IDE platform's DirDiffPanel: only what this project calls.
package com.intellij.openapi.diff.impl.dir;

import com.intellij.openapi.actionSystem.DataKey;

public class DirDiffPanel {
  public static final DataKey<DirDiffTableModel> DIR_DIFF_MODEL = DataKey.create("DIR_DIFF_MODEL");
}
