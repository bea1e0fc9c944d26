/*
 * Builds an in-memory VirtualFile tree for the scope tests. Each node registers in its parent, and
 * path walks the tree by name, creating nodes that are missing. A node counts as a directory only
 * while it has children.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.util.ArrayList;
import java.util.List;

/** A file of an in-memory tree for the scope tests: a folder is a file with children; path() makes what is missing. */
final class TestFile extends VirtualFile {
  private final String myName;
  private final TestFile myParent;
  private final List<VirtualFile> myChildren = new ArrayList<>();

  TestFile(String name, TestFile parent) {
    myName = name;
    myParent = parent;
    // This registration is what the parent's findChild, getChildren and isDirectory read.
    if (parent != null) parent.myChildren.add(this);
  }

  TestFile path(String relative) {
    TestFile file = this;
    for (String name : relative.split("/")) {
      VirtualFile child = file.findChild(name);
      // Reusing an existing child means the same path always yields the same node, so tests can
      // use nodes as map keys and compare them by reference.
      file = child != null ? (TestFile)child : new TestFile(name, file);
    }
    return file;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    // The root's name is used as is, so a root named by an absolute path gives absolute paths:
    // "/p" and "node_modules" give "/p/node_modules".
    return myParent == null ? myName : myParent.getPath() + "/" + myName;
  }

  @Override
  public VirtualFile getParent() {
    return myParent;
  }

  @Override
  public boolean isDirectory() {
    // A node made for a folder stays a plain file until something is placed below it.
    return !myChildren.isEmpty();
  }

  @Override
  public VirtualFileSystem getFileSystem() {
    // A new file system on each call, with protocol "test" and no lookup by path.
    return new VirtualFileSystem() {
      @Override
      public String getProtocol() {
        return "test";
      }

      @Override
      public VirtualFile findFileByPath(String path) {
        return null;
      }
    };
  }

  @Override
  public VirtualFile[] getChildren() {
    return myChildren.toArray(VirtualFile[]::new);
  }
}
