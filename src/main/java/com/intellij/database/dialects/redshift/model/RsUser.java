package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseRole;

/** A user of a Redshift cluster. */
public interface RsUser extends PgBaseRole {
}
