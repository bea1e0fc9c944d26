// Stand-in for the IDE platform's DirDiffSettings: only what this project calls.
package com.intellij.ide.diff;

import java.util.HashMap;
import java.util.Map;

public class DirDiffSettings {
  public boolean showSize = true;
  public boolean showDate = true;
  public boolean showCompareModes = true;
  public boolean enableSyncActions = true;
  public final Map<Object, Object> customSettings = new HashMap<>();
  public final java.util.List<com.intellij.openapi.actionSystem.AnAction> extraActions = new java.util.ArrayList<>();

  public void addExtraAction(com.intellij.openapi.actionSystem.AnAction action) {
    extraActions.add(action);
  }
}
