/*
 * Serves as the dialect's argument type and adds nothing to BasicModArgument.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface PgGPlumBaseArgument extends BasicModArgument {
}
