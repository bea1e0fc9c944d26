// Stand-in for the IDE platform's FileChooserDescriptor: only what this project calls.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
  }

  public FileChooserDescriptor withFileFilter(com.intellij.openapi.util.Condition<? super com.intellij.openapi.vfs.VirtualFile> filter) {
    return this;
  }

  public FileChooserDescriptor withRoots(com.intellij.openapi.vfs.VirtualFile... roots) {
    return this;
  }

  public FileChooserDescriptor withTreeRootVisible(boolean visible) {
    return this;
  }

  public FileChooserDescriptor withTitle(String title) {
    return this;
  }

  public boolean isChooseFiles() {
    return myChooseFiles;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }
}
