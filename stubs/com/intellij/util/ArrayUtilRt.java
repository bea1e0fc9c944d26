// Stand-in for the IDE platform's ArrayUtilRt: only what this project calls.
package com.intellij.util;

import java.util.Collection;

public final class ArrayUtilRt {
  private ArrayUtilRt() {
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }
}
