package com.intellij.database.console.session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Helpers of sessions.
 */
public final class SessionsUtil {
  private SessionsUtil() {
  }

  /** Closes the session's connection; the promise is kept once it is closed. */
  @NotNull
  public static Promise<Void> disconnect(@NotNull DatabaseSession session) {
    session.disconnect();
    return Promises.resolvedPromise(null);
  }
}
