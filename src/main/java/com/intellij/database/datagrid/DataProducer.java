package com.intellij.database.datagrid;

/** Runs requests on a connection of the owner's data source. */
public interface DataProducer {
  /**
   * Every kind of request, query or raw, comes through here.
   */
  void processRequest(@org.jetbrains.annotations.NotNull DataRequest request);
}
