package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Who watch the requests that go over a data bus: when they are handed to a producer and finished, and what they
 * print, warn or fail with.
 */
public final class DataAuditors {
  /**
   * Holds only the auditor types and is never instantiated.
   */
  private DataAuditors() {
  }

  /** A watcher of the requests of a bus. */
  public interface Auditor {
    /**
     * The request hooks take the request and its producer; print, warn and error get only the
     * request's context.
     */
    void jobSubmitted(@NotNull DataRequest request, @NotNull DataProducer producer);

    void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer);

    void print(@NotNull DataRequest.Context context, @Nullable String message);

    void warn(@NotNull DataRequest.Context context, @Nullable String message);

    /**
     * The message and the throwable may each be null, so an implementation has to handle either
     * one missing.
     */
    void error(@NotNull DataRequest.Context context, @Nullable String message, @Nullable Throwable t);
  }

  /** An auditor that lets everything pass; subclasses take what they watch. */
  public static class Adapter implements Auditor {
    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    @Override
    public void jobSubmitted(@NotNull DataRequest request, @NotNull DataProducer producer) {
    }

    @Override
    public void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer) {
    }

    @Override
    public void print(@NotNull DataRequest.Context context, @Nullable String message) {
    }

    @Override
    public void warn(@NotNull DataRequest.Context context, @Nullable String message) {
    }

    @Override
    public void error(@NotNull DataRequest.Context context, @Nullable String message, @Nullable Throwable t) {
    }
  }
}
