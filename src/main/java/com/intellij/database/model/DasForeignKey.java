package com.intellij.database.model;

/** A foreign key of a table. */
public interface DasForeignKey extends DasTableChild {
  /** What happens to referencing rows when the referenced row is updated or deleted. */
  enum RuleAction { NO_ACTION, RESTRICT, CASCADE, SET_NULL, SET_DEFAULT }

  /** When the key is checked within a transaction. */
  enum Deferrability { NOT_DEFERRABLE, INITIALLY_IMMEDIATE, INITIALLY_DEFERRED }
}
