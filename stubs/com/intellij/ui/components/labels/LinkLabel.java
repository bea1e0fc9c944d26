// Stand-in for the IDE platform's LinkLabel: only what this project calls; a label that runs its listener when clicked.
package com.intellij.ui.components.labels;

import javax.swing.Icon;
import javax.swing.JLabel;

public class LinkLabel<T> extends JLabel {
  public LinkLabel(String text, Icon icon, LinkListener<T> listener) {
    super(text, icon, LEFT);
    addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(java.awt.event.MouseEvent e) {
        listener.linkSelected(LinkLabel.this, null);
      }
    });
  }

  public interface LinkListener<T> {
    void linkSelected(LinkLabel<T> source, T linkData);
  }
}
