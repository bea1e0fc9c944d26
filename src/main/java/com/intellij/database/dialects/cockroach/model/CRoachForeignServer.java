/*
 * Exposes a CockroachDB foreign server together with the user mappings it owns, as a named and
 * identified family.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignServer;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

public interface CRoachForeignServer extends PgGPlumBaseForeignServer {
  ModNamingIdentifyingFamily<? extends CRoachUserMapping> getUserMappings();
}
