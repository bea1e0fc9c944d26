// Stand-in for the IDE platform's Splitter: only what this project calls; a panel holding the two sides.
package com.intellij.openapi.ui;

import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class Splitter extends JPanel {
  private JComponent myFirst;
  private JComponent mySecond;

  public Splitter() {
    this(false, 0.5f);
  }

  /**
   * Ignored: the grid splits the panel in halves, while the platform's Splitter splits it by this
   * proportion.
   */
  public void setProportion(float proportion) {
  }

  public void setHonorComponentsMinimumSize(boolean honor) {
  }

  public void dispose() {
  }

  public Splitter(boolean vertical, float proportion) {
    super(vertical ? new GridLayout(2, 1) : new GridLayout(1, 2));
  }

  public void setFirstComponent(JComponent component) {
    if (myFirst != null) remove(myFirst);
    myFirst = component;
    add(component, 0);
  }

  public void setSecondComponent(JComponent component) {
    if (mySecond != null) remove(mySecond);
    mySecond = component;
    add(component);
  }
}
