// Stand-in for the IDE platform's OrderRootsEnumerator: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathsList;

public class OrderRootsEnumerator {
  private final OrderEnumerator myEnumerator;

  OrderRootsEnumerator(OrderEnumerator enumerator) {
    myEnumerator = enumerator;
  }

  /** Adds the path of each class root of the libraries the enumerator reaches. */
  public void collectPaths(PathsList list) {
    myEnumerator.forEachLibrary(library -> {
      for (VirtualFile root : library.getFiles(OrderRootType.CLASSES)) list.add(root.getPath());
      return true;
    });
  }
}
