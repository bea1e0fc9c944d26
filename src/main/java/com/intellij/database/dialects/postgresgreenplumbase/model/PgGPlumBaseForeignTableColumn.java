/*
 * Adds a list of string options to a table column; the varargs setter forwards to the list setter
 * through Arrays.asList.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import java.util.Arrays;
import java.util.List;

public interface PgGPlumBaseForeignTableColumn extends PgGPlumBaseTableColumn {
  List<String> getOptions();
  void setOptions(List<String> value);
  default void setOptions(String... values) { setOptions(Arrays.asList(values)); }
}
