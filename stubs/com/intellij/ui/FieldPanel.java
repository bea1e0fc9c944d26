// Stand-in for the IDE platform's FieldPanel (a labelled text field with a browse button): only what this project calls.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FieldPanel extends JPanel {
  private final JTextField myTextField = new JTextField();
  private final JLabel myLabel = new JLabel();
  private ActionListener myBrowseButtonActionListener;

  public FieldPanel() {
    super(new BorderLayout());
  }

  public void setLabelText(String text) {
    myLabel.setText(text);
  }

  public void setBrowseButtonActionListener(ActionListener listener) {
    myBrowseButtonActionListener = listener;
  }

  /**
   * Adds no browse button here, so the stored listener never fires; the platform's panel shows
   * one.
   */
  public void createComponent() {
    add(myLabel, BorderLayout.NORTH);
    add(myTextField, BorderLayout.CENTER);
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public String getText() {
    return myTextField.getText();
  }

  public JTextField getTextField() {
    return myTextField;
  }
}
