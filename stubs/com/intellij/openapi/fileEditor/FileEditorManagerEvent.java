// Stand-in for the IDE platform's FileEditorManagerEvent: only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * Unlike the platform event, only the manager and the new file can be read.
 */
public class FileEditorManagerEvent {
  private final FileEditorManager myManager;
  private final VirtualFile myOldFile;
  private final VirtualFile myNewFile;

  public FileEditorManagerEvent(FileEditorManager manager, VirtualFile oldFile, VirtualFile newFile) {
    myManager = manager;
    myOldFile = oldFile;
    myNewFile = newFile;
  }

  public FileEditorManager getManager() {
    return myManager;
  }

  public VirtualFile getNewFile() {
    return myNewFile;
  }
}
