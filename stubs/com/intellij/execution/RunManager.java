// Stand-in for the IDE platform's RunManager: only what this project calls.
package com.intellij.execution;

import java.util.Collection;

public abstract class RunManager {
  public static String suggestUniqueName(String str, Collection<String> currentNames) {
    if (!currentNames.contains(str)) return str;
    for (int i = 1; ; i++) {
      String candidate = str + " (" + i + ")";
      if (!currentNames.contains(candidate)) return candidate;
    }
  }
}
