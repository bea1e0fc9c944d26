package com.intellij.database;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.util.Key;

/** What a file of the database tools carries: the data source and search path its names are resolved in. */
public final class DatabaseDataKeysCore {
  /**
   * Set as user data on a file. DbDeleteProvider reads it to find the open files of a data source
   * being removed.
   */
  public static final Key<DbDataSource> DATA_SOURCE_KEY = Key.create("DATA_SOURCE_KEY");
  /**
   * The search path used when resolving names in a file that carries it.
   */
  public static final Key<SearchPath> SEARCH_PATH_KEY = Key.create("SEARCH_PATH_KEY");
  /** The data sources of the project a screen of the database tools works on. */
  public static final com.intellij.openapi.actionSystem.DataKey<com.intellij.database.psi.DbPsiFacade> DB_PSI_FACADE =
    com.intellij.openapi.actionSystem.DataKey.create("DB_PSI_FACADE");

  private DatabaseDataKeysCore() {
  }
}
