// Stand-in for the IDE platform's graph library Graph2DView: only what this project calls.
package com.intellij.openapi.graph.view;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class Graph2DView {
  private final JPanel myComponent = new JPanel();

  public JComponent getComponent() {
    return myComponent;
  }
}
