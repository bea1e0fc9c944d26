/*
 * Identifies a strategy by a non-null id and shows a log view of type T through it, returning a
 * promise that reports when showing finishes.
 */
package com.intellij.database.run.session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public interface LogViewController<T extends LogView<?>> {
  @NotNull String id();

  @NotNull Promise<Void> show(@NotNull T logView, boolean activateSession, boolean showInUi, @Nullable LogView.OutputType type);
}
