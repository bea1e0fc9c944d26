/*
 * Models an H2 synonym as a schema object whose target is given by two nullable strings, a schema
 * name and an object name. Each is read and written through its own getter and setter pair.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSchemaObject;
import org.jetbrains.annotations.Nullable;

/** A synonym of an H2 schema: another name of a table. */
public interface H2Synonym extends BasicModSchemaObject, BasicModIdentifiedElement {
  @Nullable String getTargetSchemaName();

  void setTargetSchemaName(@Nullable String targetSchemaName);

  @Nullable String getTargetObjectName();

  void setTargetObjectName(@Nullable String targetObjectName);
}
