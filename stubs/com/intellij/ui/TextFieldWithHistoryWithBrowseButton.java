// Stand-in for the IDE platform's TextFieldWithHistoryWithBrowseButton: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;

import javax.swing.JPanel;

/**
 * Text field with history; addBrowseFolderListener does nothing here, unlike the platform's file
 * chooser.
 */
public class TextFieldWithHistoryWithBrowseButton extends JPanel {
  private final TextFieldWithHistory myChildComponent = new TextFieldWithHistory();

  public TextFieldWithHistory getChildComponent() {
    return myChildComponent;
  }

  public void setText(String text) {
    myChildComponent.setText(text);
  }

  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor,
                                      TextComponentAccessor<? super TextFieldWithHistory> accessor) {
  }
}
