// Stand-in for the IDE platform's CellRendererPanel: a panel for painting cells, laid out without being shown.
package com.intellij.ui;

import javax.swing.JPanel;
import java.awt.BorderLayout;

public class CellRendererPanel extends JPanel {
  public CellRendererPanel() {
    super(new BorderLayout());
  }

  /** A renderer is never shown on screen itself, so it lays out its children whenever asked. */
  @Override
  public void validate() {
    doLayout();
  }
}
