package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

/** When a trigger or rule fires, against the session's replication role (tgenabled / ev_enabled). */
public enum PgFireMode {
  /**
   * ORIGIN fires in origin and local modes, REPLICA only in replica mode.
   */
  ORIGIN,
  ALWAYS,
  REPLICA,
  DISABLED
}
