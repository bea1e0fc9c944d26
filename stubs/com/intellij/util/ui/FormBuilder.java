// Stand-in for the IDE platform's FormBuilder: only what this project calls (label and component rows).
package com.intellij.util.ui;

import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridLayout(0, 2, 5, 5));

  public static FormBuilder createFormBuilder() {
    return new FormBuilder();
  }

  public FormBuilder addLabeledComponent(String labelText, JComponent component) {
    JLabel label = new JLabel(labelText);
    label.setLabelFor(component);
    myPanel.add(label);
    myPanel.add(component);
    return this;
  }

  public FormBuilder addTooltip(String text) {
    myPanel.add(new JLabel());
    myPanel.add(new JLabel(text));
    return this;
  }

  /**
   * Adds no space in this stub, unlike the platform, which puts a gap of the given height.
   */
  public FormBuilder addVerticalGap(int height) {
    return this;
  }

  public JPanel getPanel() {
    return myPanel;
  }

  /** Adds the component as a row of its own. */
  public FormBuilder addComponentFillVertically(JComponent component, int topInset) {
    myPanel.add(component);
    myPanel.add(new JLabel());
    return this;
  }
}
