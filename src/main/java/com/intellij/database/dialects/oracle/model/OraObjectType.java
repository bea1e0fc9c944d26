package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.basic.BasicModSourceAware;

/** An Oracle object type; its source is the specification, its body is a child of its own. */
public interface OraObjectType extends BasicModSchemaObject, BasicModSourceAware {
}
