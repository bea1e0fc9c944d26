// Stand-in for the IDE platform's OrderRootsEnumerator: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathsList;

public class OrderRootsEnumerator {
  private final OrderEnumerator myEnumerator;

  OrderRootsEnumerator(OrderEnumerator enumerator) {
    myEnumerator = enumerator;
  }

  /** Adds the compiled output of each module the enumerator reaches, then the path of each class root of its libraries. */
  public void collectPaths(PathsList list) {
    myEnumerator.forEachModule(module -> {
      CompilerModuleExtension extension = CompilerModuleExtension.getInstance(module);
      if (extension != null && extension.getCompilerOutputPath() != null) list.add(extension.getCompilerOutputPath().getPath());
      return true;
    });
    myEnumerator.forEachLibrary(library -> {
      for (VirtualFile root : library.getFiles(OrderRootType.CLASSES)) list.add(root.getPath());
      return true;
    });
  }
}
