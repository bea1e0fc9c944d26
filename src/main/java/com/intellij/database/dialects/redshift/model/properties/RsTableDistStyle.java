package com.intellij.database.dialects.redshift.model.properties;

/** How the rows of a Redshift table are distributed over the nodes (DISTSTYLE). */
public enum RsTableDistStyle {
  /**
   * Four styles and no unknown value, unlike RsExternalTableStorageType.
   */
  AUTO,
  EVEN,
  KEY,
  ALL
}
