// Stand-in for the IDE platform's FileChooserFactory: only what this project calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.Disposable;

import javax.swing.JTextField;

public class FileChooserFactory {
  private static final FileChooserFactory INSTANCE = new FileChooserFactory();

  public static FileChooserFactory getInstance() {
    return INSTANCE;
  }

  public void installFileCompletion(JTextField field, FileChooserDescriptor descriptor, boolean showHidden, Disposable parent) {
  }
}
