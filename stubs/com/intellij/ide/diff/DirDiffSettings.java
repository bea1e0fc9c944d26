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
}
