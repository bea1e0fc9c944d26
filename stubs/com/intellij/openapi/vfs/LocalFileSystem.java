// Stand-in for the IDE platform's LocalFileSystem: files of the local disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;

public class LocalFileSystem {
  public static LocalFileSystem getInstance() {
    return ApplicationManager.getApplication().getService(LocalFileSystem.class);
  }

  public VirtualFile findFileByPath(String path) {
    return VirtualFileManager.getInstance().findFileByUrl("file://" + path);
  }

  public VirtualFile findFileByIoFile(java.io.File file) {
    return VirtualFileManager.getInstance().findFileByUrl("file://" + file.getAbsolutePath());
  }

  /**
   * Does not refresh first as the platform does; each lookup here reads the disk anyway.
   */
  public VirtualFile refreshAndFindFileByIoFile(java.io.File file) {
    return findFileByIoFile(file);
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return VirtualFileManager.getInstance().findFileByUrl("file://" + path);
  }

  public VirtualFile refreshAndFindFileByNioFile(java.nio.file.Path file) {
    return VirtualFileManager.getInstance().findFileByUrl("file://" + file.toAbsolutePath());
  }
}
