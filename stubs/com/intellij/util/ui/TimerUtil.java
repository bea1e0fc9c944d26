// Stand-in for the IDE platform's TimerUtil: only what this project calls.
package com.intellij.util.ui;

import java.awt.event.ActionListener;

import javax.swing.Timer;

public final class TimerUtil {
  private TimerUtil() {
  }

  /** A Swing timer with the delay; the name only labels it. */
  public static Timer createNamedTimer(String name, int delay, ActionListener listener) {
    Timer timer = new Timer(delay, listener);
    timer.setActionCommand(name);
    return timer;
  }
}
