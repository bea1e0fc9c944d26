package com.intellij.database.dataSource;

/**
 * How a console of a data source moves its session to the schema it works in: by itself, only when asked, or never.
 */
public enum SchemaControl {
  /**
   * AUTOMATIC is what a new LocalDataSource starts with.
   */
  AUTOMATIC, MANUAL, FORBID
}
