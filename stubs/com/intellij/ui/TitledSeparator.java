// Stand-in for the IDE platform's TitledSeparator: a label over a line.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class TitledSeparator extends JPanel {
  private final JLabel myLabel = new JLabel();

  /**
   * No separator line is drawn here.
   */
  public TitledSeparator() {
    super(new BorderLayout());
    add(myLabel, BorderLayout.WEST);
  }

  public void setText(String text) {
    myLabel.setText(text);
  }

  public String getText() {
    return myLabel.getText();
  }
}
