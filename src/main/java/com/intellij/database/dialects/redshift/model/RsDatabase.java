/*
 * Exposes a database's regular and external schemas as two separate families, typed to RsSchema
 * and RsExternalSchema.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;

/** A database of a Redshift cluster. */
public interface RsDatabase extends PgBaseDatabase {
  ModNamingIdentifyingFamily<? extends RsSchema> getSchemas();
  ModNamingIdentifyingFamily<? extends RsExternalSchema> getExternalSchemas();
}
