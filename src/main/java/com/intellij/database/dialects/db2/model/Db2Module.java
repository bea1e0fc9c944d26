package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;

/** A module (or PL/SQL package) of a Db2 schema. */
public interface Db2Module extends BasicModSchemaObject, BasicModIdentifiedElement {
}
