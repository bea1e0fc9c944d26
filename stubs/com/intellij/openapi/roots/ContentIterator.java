// Stand-in for the IDE platform's ContentIterator: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

@FunctionalInterface
public interface ContentIterator {
  boolean processFile(VirtualFile fileOrDir);
}
