package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.dataSource.connection.Either;

import org.jetbrains.annotations.NotNull;

/**
 * A statement prepared once and run many times; a run gives its result or the failure it met.
 */
public interface ReusableSmartStatement<D> extends AutoCloseable {
  <T> @NotNull Either<Throwable, T> execute(@NotNull D decoration, @NotNull ResultsProcessor<T> processor);

  /**
   * Narrowed to throw no checked exception, so try-with-resources needs no catch.
   */
  @Override
  void close();
}
