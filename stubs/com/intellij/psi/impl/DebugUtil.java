// Stand-in for the IDE platform's DebugUtil: only what this project calls.
package com.intellij.psi.impl;

public final class DebugUtil {
  private DebugUtil() {
  }

  public static void performPsiModification(String trace, Runnable runnable) {
    runnable.run();
  }
}
