package com.intellij.database.console.client;

import org.jetbrains.annotations.NotNull;

/**
 * One that works in a database session: a console or a grid.
 */
public interface DatabaseSessionClient {
  /** Why a client leaves its session. */
  enum DetachTrigger {
    /** The last editor of the client's file was closed. */
    FILE_CLOSED,
    /** The session was closed. */
    SESSION_CLOSED
  }

  /** The client has left its session. */
  void detached(@NotNull DetachTrigger trigger);
}
