package com.intellij.database.dialects.redshift.model.properties;

/** Whether a Redshift table is taken into the cluster's snapshots (BACKUP). */
public enum RsTableBackupMode {
  /**
   * Only two states, with no unknown value.
   */
  ON,
  OFF
}
