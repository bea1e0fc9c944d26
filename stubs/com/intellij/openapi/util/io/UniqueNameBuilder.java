// Stand-in for the IDE platform's UniqueNameBuilder: only what this project calls.
package com.intellij.openapi.util.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UniqueNameBuilder<T> {
  private final String myRoot;
  private final String mySeparator;
  private final Map<T, String> myPaths = new ConcurrentHashMap<>();

  /**
   * This stub ignores maxLength, unlike the platform.
   */
  public UniqueNameBuilder(String root, String separator, int maxLength) {
    myRoot = root;
    mySeparator = separator;
  }

  public void addPath(T key, String path) {
    myPaths.put(key, path);
  }

  /** The path under the root, relative to it; else the path as added. */
  public String getShortPath(T key) {
    String path = myPaths.get(key);
    if (path == null || myRoot == null || !path.startsWith(myRoot + mySeparator)) return path;
    return path.substring(myRoot.length() + mySeparator.length());
  }
}
