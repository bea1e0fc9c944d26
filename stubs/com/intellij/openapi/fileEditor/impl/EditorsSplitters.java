// Stand-in for the IDE platform's EditorsSplitters: no editor windows here.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class EditorsSplitters {
  public List<EditorWithProviderComposite> findEditorComposites(VirtualFile file) {
    return List.of();
  }
}
