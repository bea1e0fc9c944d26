// Stand-in for the IDE platform's GUI-forms GridLayoutManager: lays the cells out in a row-major flow.
package com.intellij.uiDesigner.core;

import java.awt.FlowLayout;
import java.awt.Insets;

public class GridLayoutManager extends FlowLayout {
  /**
   * Ignores every argument and flows the components left to right, unlike the real manager, which
   * lays them out on a grid.
   */
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
    super(FlowLayout.LEADING);
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    this(rowCount, columnCount, margin, hGap, vGap, false, false);
  }

  public GridLayoutManager(int rowCount, int columnCount) {
    this(rowCount, columnCount, new Insets(0, 0, 0, 0), -1, -1, false, false);
  }

  public void setHGap(int hGap) {
    setHgap(hGap);
  }
}
