// Stand-in for the IDE platform's VirtualFile: only what this project calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;

public abstract class VirtualFile extends com.intellij.openapi.util.UserDataHolderBase {
  public abstract String getName();

  public CharSequence getNameSequence() {
    return getName();
  }

  public abstract String getPath();

  @Override
  public String toString() {
    return getPath();
  }

  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  /** Reads the file again from disk; the stand-in reads the disk each time, so there is nothing to read and the callback runs at once. */
  public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) {
    if (postRunnable != null) postRunnable.run();
  }

  public boolean isDirectory() {
    return false;
  }

  public VirtualFile getParent() {
    return null;
  }

  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  public VirtualFile findChild(String name) {
    for (VirtualFile child : getChildren()) if (name.equals(child.getName())) return child;
    return null;
  }

  public VirtualFile findFileByRelativePath(String relPath) {
    VirtualFile file = this;
    for (String name : relPath.split("/")) {
      if (name.isEmpty() || name.equals(".")) continue;
      file = name.equals("..") ? file.getParent() : file.findChild(name);
      if (file == null) return null;
    }
    return file;
  }

  public String getPresentableUrl() {
    return getPath();
  }

  public String getUrl() {
    return "file://" + getPath();
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public String getPresentableName() {
    return getName();
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public boolean isValid() {
    return true;
  }

  public VirtualFile createChildData(Object requestor, String name) throws java.io.IOException {
    throw new java.io.IOException("Cannot create " + name + " in " + getPath());
  }

  /**
   * Null in this stub; the platform's file type is never null.
   */
  public FileType getFileType() {
    return null;
  }

  /**
   * Always 0 in this stub, so no change shows; the platform's stamp changes with each edit.
   */
  public long getModificationStamp() {
    return 0;
  }

  /** The file's content; the stand-in reads it from disk. */
  public java.io.InputStream getInputStream() throws java.io.IOException {
    return java.nio.file.Files.newInputStream(java.nio.file.Path.of(getPath()));
  }

  public java.nio.file.Path toNioPath() {
    return java.nio.file.Path.of(getPath());
  }

  /** The file system of the file: the jar file system for an entry of a jar, else none known here. */
  public VirtualFileSystem getFileSystem() {
    return getPath() != null && getPath().contains(JarFileSystem.JAR_SEPARATOR) ? JarFileSystem.getInstance() : null;
  }

  public boolean isInLocalFileSystem() {
    return true;
  }

  public long getLength() {
    return 0;
  }

  public long getTimeStamp() {
    return 0;
  }

  public static final String PROP_NAME = "name";

  public static final String PROP_WRITABLE = "writable";

  public VirtualFile createChildDirectory(Object requestor, String name) throws java.io.IOException {
    throw new java.io.IOException("Cannot create " + name + " in " + getPath());
  }

  public void delete(Object requestor) throws java.io.IOException {
    throw new java.io.IOException("Cannot delete " + getPath());
  }

  public boolean isWritable() {
    return true;
  }

  public String getCanonicalPath() {
    return getPath();
  }

  /** The file a link points to; no links are made here, so the file itself. */
  public VirtualFile getCanonicalFile() {
    return this;
  }

  /** The line separator found in the file's text; null when none was found. */
  public @org.jetbrains.annotations.Nullable String getDetectedLineSeparator() {
    return null;
  }
}
