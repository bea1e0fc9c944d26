// Stand-in for the IDE platform's OpenFileDescriptor: only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.editor.Editor;

public class OpenFileDescriptor {
  private final com.intellij.openapi.vfs.VirtualFile myFile;
  private final int myOffset;

  public OpenFileDescriptor(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file, int offset) {
    myFile = file;
    myOffset = offset;
  }

  public com.intellij.openapi.vfs.VirtualFile getFile() {
    return myFile;
  }

  public int getOffset() {
    return myOffset;
  }

  public static final DataKey<Editor> NAVIGATE_IN_EDITOR = DataKey.create("NAVIGATE_IN_EDITOR");
}
