// Stand-in for the IDE platform's PathsList: only what this project calls; a class path, each path once.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

public class PathsList {
  private final List<String> myPaths = new ArrayList<>();

  public void add(String path) {
    if (path != null && !myPaths.contains(path)) myPaths.add(path);
  }

  public void addFirst(String path) {
    if (path == null) return;
    myPaths.remove(path);
    myPaths.add(0, path);
  }

  public List<String> getPathList() {
    return List.copyOf(myPaths);
  }
}
