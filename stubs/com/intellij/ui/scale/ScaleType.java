// Stand-in for the IDE platform's ScaleType: only what this project calls.
package com.intellij.ui.scale;

public enum ScaleType { USR_SCALE, SYS_SCALE, OBJ_SCALE }
