// Stand-in for the IDE platform's TextFieldWithHistory: only what this project calls.
package com.intellij.ui;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class TextFieldWithHistory extends JComboBox<Object> {
  private final JTextField myTextEditor = new JTextField();

  public JTextField getTextEditor() {
    return myTextEditor;
  }

  public String getText() {
    return myTextEditor.getText();
  }

  public void setText(String text) {
    myTextEditor.setText(text);
  }
}
