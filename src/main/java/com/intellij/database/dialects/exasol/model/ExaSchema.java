/*
 * Exasol schemas expose a nullable owner name, and OWNER links that property to a plain string
 * converter for the meta model.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;

/** A schema of an Exasol database. */
public interface ExaSchema extends BasicModSchema {
  @Nullable String getOwner();

  BasicMetaPropertyId<String> OWNER = BasicMetaPropertyId.create("Owner", PropertyConverter.T_STRING);
}
