package com.intellij.database.dialects.redshift.model.properties;

/** The file format of a Redshift external table (STORED AS). */
public enum RsExternalTableStorageType {
  /**
   * Listed first, and the constants after it each name a format.
   */
  UNKNOWN,
  TEXTFILE,
  SEQUENCEFILE,
  RCFILE,
  ORC,
  PARQUET,
  AVRO,
  JSON
}
