// Stand-in for the IDE platform's EditorWithProviderComposite: only what this project calls.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileEditor;

public interface EditorWithProviderComposite {
  FileEditor[] getEditors();

  void setDisplayName(FileEditor editor, String name);
}
