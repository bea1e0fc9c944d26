// Stand-in for the IDE platform's FileChooserDescriptor: only what this project calls.
package com.intellij.openapi.fileChooser;

/**
 * Records the file and folder flags, title, description and roots, but the with-methods store
 * nothing here, unlike the platform class, where withTitle, withRoots and withFileFilter set what
 * they name.
 */
public class FileChooserDescriptor extends com.intellij.openapi.util.UserDataHolderBase {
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

  private String myTitle;
  private String myDescription;
  private java.util.List<com.intellij.openapi.vfs.VirtualFile> myRoots = java.util.List.of();

  public void setTitle(String title) {
    myTitle = title;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public void setRoots(com.intellij.openapi.vfs.VirtualFile... roots) {
    myRoots = java.util.List.of(roots);
  }

  public java.util.List<com.intellij.openapi.vfs.VirtualFile> getRoots() {
    return myRoots;
  }

  public void setShowFileSystemRoots(boolean showFileSystemRoots) {
  }

  public boolean isChooseFiles() {
    return myChooseFiles;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }

  public FileChooserDescriptor withDescription(String description) {
    return this;
  }

  public FileChooserDescriptor withShowHiddenFiles(boolean showHiddenFiles) {
    return this;
  }

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    this(chooseFiles, chooseFolders);
  }

  /**
   * Every file counts as visible here, hidden or filtered out.
   */
  public boolean isFileVisible(com.intellij.openapi.vfs.VirtualFile file, boolean showHiddenFiles) {
    return true;
  }

  public void setRoots(java.util.List<com.intellij.openapi.vfs.VirtualFile> roots) {
    setRoots(roots.toArray(new com.intellij.openapi.vfs.VirtualFile[0]));
  }

  public <T> void putUserData(com.intellij.openapi.actionSystem.DataKey<T> key, T data) {
    putUserData(com.intellij.openapi.util.Key.<T>create(key.getName()), data);
  }
}
