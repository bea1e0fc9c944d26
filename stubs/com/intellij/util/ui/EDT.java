// Stand-in for the IDE platform's EDT: only what this project calls.
package com.intellij.util.ui;

public final class EDT {
  private EDT() {
  }

  public static boolean isCurrentThreadEdt() {
    return javax.swing.SwingUtilities.isEventDispatchThread();
  }
}
