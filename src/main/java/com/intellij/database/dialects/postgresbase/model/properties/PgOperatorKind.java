package com.intellij.database.dialects.postgresbase.model.properties;

/** Where an operator stands against its operands (oprkind); UNKNOWN until introspected. */
public enum PgOperatorKind {
  /**
   * Read back from stored text by PgBasePropertyConverter.importPgOperatorKind.
   */
  UNKNOWN,
  INFIX,
  PREFIX,
  POSTFIX
}
