package com.intellij.database.dialects.postgres.model.properties;

/** The command a row security policy applies to. */
public enum PgSecurityPolicyOperationType {
  /**
   * ALL is what a policy applies to when it names no command.
   */
  ALL,
  SELECT,
  INSERT,
  UPDATE,
  DELETE
}
