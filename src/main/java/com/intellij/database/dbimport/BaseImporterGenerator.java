/*
 * Turns a parameter result, received by a subclass, into a prepared importer, or returns null on
 * the poison result; start and stop are passed to the error handler.
 */
package com.intellij.database.dbimport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseImporterGenerator implements ImporterGenerator {
  private final ImportInfo myInfo;
  private final ImportErrorHandler myHandler;

  BaseImporterGenerator(@NotNull ImportInfo info, @NotNull ImportErrorHandler handler) {
    myInfo = info;
    myHandler = handler;
  }

  @Override
  public @Nullable ReaderTask.Importer generate() {
    ReaderTask.Result result = receiveParameters();

    // Poison is checked by identity before prepare, so it is never prepared.
    return result == ReaderTask.Result.POISON ? poisoned() : result.prepare(myInfo);
  }

  @Override
  public void start() {
    myHandler.start();
  }

  @Override
  public void stop() {
    myHandler.stop();
  }

  @Nullable ReaderTask.Importer poisoned() {
    return null;
  }

  abstract ReaderTask.@NotNull Result receiveParameters();
}
