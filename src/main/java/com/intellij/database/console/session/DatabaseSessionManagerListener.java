package com.intellij.database.console.session;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a session of the project opens or closes.
 */
public interface DatabaseSessionManagerListener {
  /**
   * Both are called on the thread that opens or closes the session, before that call returns.
   */
  default void sessionOpened(@NotNull DatabaseSession session) {
  }

  default void sessionClosed(@NotNull DatabaseSession session) {
  }
}
