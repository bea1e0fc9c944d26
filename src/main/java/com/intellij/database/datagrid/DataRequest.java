package com.intellij.database.datagrid;

/**
 * A job on a data source, asked for by its owner and run by a data producer.
 */
public abstract class DataRequest {
  /**
   * What a running request is known by in logs and history.
   */
  public interface Context {
  }

  /**
   * The one that asks for requests and receives their results.
   */
  public interface Owner {
  }
}
