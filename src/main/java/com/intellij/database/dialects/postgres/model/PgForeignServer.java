/*
 * Foreign server model adding its user mappings, held in a ModNamingIdentifyingFamily, to
 * PgGPlumBaseForeignServer.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignServer;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

public interface PgForeignServer extends PgGPlumBaseForeignServer {
  ModNamingIdentifyingFamily<? extends PgUserMapping> getUserMappings();
}
