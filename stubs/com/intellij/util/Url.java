// Stand-in for the IDE platform's Url: only what this project calls.
package com.intellij.util;

public interface Url {
  String getPath();
}
