// Stand-in for the IDE platform's PlaceInGrid: only what this project calls.
package com.intellij.execution.ui.layout;

public enum PlaceInGrid {
  left, center, right, bottom
}
