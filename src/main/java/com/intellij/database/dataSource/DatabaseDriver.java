package com.intellij.database.dataSource;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A JDBC driver as a data source uses it.
 */
public interface DatabaseDriver {
  /** The URL forms of the driver; a part in braces, like {host}, stands for a parameter. */
  @NotNull
  List<String> getUrlTemplates();
}
