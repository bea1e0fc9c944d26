// Stand-in for the IDE platform's IndexedFile: only what this project calls.
package com.intellij.util.indexing;

public interface IndexedFile {
  default com.intellij.openapi.vfs.VirtualFile getFile() {
    // Abstract in the platform; always null here.
    return null;
  }
}
