// Stand-in for the IDE platform's TextFieldWithAutoCompletion: only what this project calls (a plain text field).
package com.intellij.ui;

public class TextFieldWithAutoCompletion<T> extends javax.swing.JTextField {
  public TextFieldWithAutoCompletion(com.intellij.openapi.project.Project project, TextFieldWithAutoCompletionListProvider<T> provider,
                                     boolean showCompletionHint, String text) {
    super(text);
  }
}
