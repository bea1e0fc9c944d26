package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSchemaObject;

/** A user aggregate function of an H2 schema. */
public interface H2Aggregate extends BasicModSchemaObject, BasicModIdentifiedElement {
}
