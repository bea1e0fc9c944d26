package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.PgGPlumBaseGeneratedModelUtil;

/**
 * Dialect-specific overrides of generated model behaviour.
 */
public class CRoachGeneratedModelUtil extends PgGPlumBaseGeneratedModelUtil {
}
