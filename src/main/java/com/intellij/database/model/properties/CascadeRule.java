package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

/** What a foreign key does to the referencing rows when the referenced row is deleted or updated. */
@SuppressWarnings("unused")
public enum CascadeRule {
  restrict("RESTRICT"),
  cascade("CASCADE"),
  set_null("SET NULL"),
  set_default("SET DEFAULT"),
  no_action("NO ACTION");

  /**
   * The clause text as written after ON DELETE or ON UPDATE; set_null gives "SET NULL".
   */
  public final @NotNull String sql;

  CascadeRule(@NotNull String sql) {
    this.sql = sql;
  }
}
