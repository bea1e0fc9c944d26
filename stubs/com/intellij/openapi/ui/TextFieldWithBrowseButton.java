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

  public TextFieldWithBrowseButton() {
    this(new JTextField(), null);
  }

  public void setText(String text) {
    myField.setText(text);
  }

  public String getText() {
    return myField.getText();
  }

  /**
   * Both overloads do nothing here; in the platform the button then opens a file chooser and fills
   * the field with the chosen path.
   */
  public void addBrowseFolderListener(String title, String description, com.intellij.openapi.project.Project project,
                                      com.intellij.openapi.fileChooser.FileChooserDescriptor descriptor) {
  }

  public void addBrowseFolderListener(String title, String description, com.intellij.openapi.project.Project project,
                                      com.intellij.openapi.fileChooser.FileChooserDescriptor descriptor,
                                      TextComponentAccessor<? super JTextField> accessor) {
  }

  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }

  public void setEditable(boolean editable) {
    myField.setEditable(editable);
  }

  public JTextField getTextField() {
    return myField;
  }

  public JButton getButton() {
    return myButton;
  }
}
