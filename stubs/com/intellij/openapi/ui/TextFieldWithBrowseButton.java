// Stand-in for the IDE platform's TextFieldWithBrowseButton: only what this project calls.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myField;
  private final JButton myButton = new JButton("...");

  public TextFieldWithBrowseButton(JTextField field, ActionListener browseListener) {
    super(new BorderLayout());
    myField = field;
    add(field, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
    if (browseListener != null) myButton.addActionListener(browseListener);
  }

  public JTextField getTextField() {
    return myField;
  }

  public JButton getButton() {
    return myButton;
  }
}
