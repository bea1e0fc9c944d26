package com.intellij.persistence.model;

import com.intellij.util.xml.GenericValue;

/**
 * A table a mapping names: its name, catalog and schema.
 */
public interface TableInfoProvider {
  /**
   * The table's name alone; catalog and schema come from their own getters.
   */
  GenericValue<String> getTableName();

  GenericValue<String> getCatalog();

  GenericValue<String> getSchema();
}
