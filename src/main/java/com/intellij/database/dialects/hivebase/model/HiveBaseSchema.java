package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModSchema;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/** A schema (database) of Hive or a Hive-like engine. */
public interface HiveBaseSchema extends BasicModSchema {
  /**
   * Owner and location may be null. The properties map is never null, though it may be empty.
   */
  @Nullable String getOwner();

  /** Where the schema keeps its data. */
  @Nullable String getLocation();

  /** The schema's dbproperties. */
  @NotNull Map<String, String> getProperties();
}
