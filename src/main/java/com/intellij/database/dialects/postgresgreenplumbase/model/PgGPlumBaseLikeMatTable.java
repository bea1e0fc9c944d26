/*
 * Adds an owner and a list of string options to a stored table-like object; the varargs setter
 * forwards through Arrays.asList.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import java.util.List;

public interface PgGPlumBaseLikeMatTable extends PgGPlumBaseLikeStoredTable, PgBaseObjectWithOwner {
  List<String> getOptions();
  void setOptions(List<String> value);
  default void setOptions(String... options) { setOptions(java.util.Arrays.asList(options)); }
}
